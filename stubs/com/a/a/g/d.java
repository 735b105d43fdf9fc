package com.a.a.g;

/** Stand-in for an image loader's request options: only the placeholder drawable. */
public class d {

    private int placeholder;

    public d a(int placeholderRes) {
        placeholder = placeholderRes;
        return this;
    }

    /** The placeholder drawable resource, 0 for none (read by com.a.a.c_2). */
    public int placeholder() {
        return placeholder;
    }
}
