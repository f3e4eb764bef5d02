package com.ixvenor.hengyoumi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
