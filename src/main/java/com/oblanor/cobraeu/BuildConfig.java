package com.oblanor.cobraeu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
