/*
 * Holds an integer id and a name with no setters; since it defines no equals or hashCode,
 * instances match only by identity when used as map keys.
 */
package com.beltavik.flickcast.model;

public class Bucket {

    private int id;

    private String name;

    public Bucket() {
    }

    public Bucket(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
