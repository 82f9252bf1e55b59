package com.fennonix.Katar;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
