package com.beltavik.flickcast.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Movie implements Parcelable, Serializable {

    private String title;
    private String path;
    private String thumbnail;
    private String year;
    private String description;
    private int duration;


    public Movie() {
    }

    public Movie(Parcel in) {
        title = in.readString();
        path = in.readString();
        year = in.readString();
        description = in.readString();
        thumbnail = in.readString();
        duration = in.readInt();
    }

    public static final Creator<Movie> CREATOR = new Creator<Movie>() {
        @Override
        public Movie createFromParcel(Parcel in) {
            return new Movie(in);
        }

        @Override
        public Movie[] newArray(int size) {
            return new Movie[size];
        }
    };

    public Movie(String title, String path, String year, String description, String thumbnail, int duration) {
        this.title = title;
        this.path = path;
        this.year = year;
        this.description = description;
        this.thumbnail = thumbnail;
        this.duration = duration;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDescription() {
        return description;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getYear() {
        return year;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(path);
        parcel.writeString(year);
        parcel.writeString(description);
        parcel.writeString(thumbnail);
        parcel.writeInt(duration);
    }
}
