package com.caldalia.seculock.free;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
