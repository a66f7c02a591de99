package com.bumptech.glide;

/** Glide 3 keeps one instance per process; tests drop it between runs. */
public class GlideReset {
    public static void reset() {
        Glide.tearDown();
    }
}
