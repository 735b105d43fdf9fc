/*
 * Carries one video's title, duration, size, path, thumbnail and id, and can be passed between
 * components either as a Parcelable or as a Serializable. The parcel constructor and writeToParcel
 * must handle the fields in the same order: title, duration, size, path, thumbnail, id. If either
 * side changes on its own, values are read into the wrong fields.
 */
package com.beltavik.flickcast.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Movie implements Parcelable, Serializable {

    private String title;
    private String duration;
    private String thumbnail;
    private String size;
    private String path;
    private int id;


    public Movie() {
    }

    public Movie(Parcel in) {
        title = in.readString();
        duration = in.readString();
        size = in.readString();
        path = in.readString();
        thumbnail = in.readString();
        id = in.readInt();
    }

    /**
     * Parcelable requires this public static CREATOR; newArray only allocates the array and leaves
     * every slot null.
     */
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

    /**
     * The argument order is not the field declaration order, so callers must pass size and path
     * before thumbnail.
     */
    public Movie(String title, String duration, String size, String path, String thumbnail, int id) {
        this.title = title;
        this.duration = duration;
        this.size = size;
        this.path = path;
        this.thumbnail = thumbnail;
        this.id = id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSize() {
        return size;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(duration);
        parcel.writeString(size);
        parcel.writeString(path);
        parcel.writeString(thumbnail);
        parcel.writeInt(id);
    }
}
