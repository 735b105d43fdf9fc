package com.a.a.i.pool;

/** Stand-in for the image loader's state verifier of a pooled object: holds whether it is released. */
public class b_2 {
    private volatile boolean released;

    public void a(boolean released) {
        this.released = released;
    }
}
