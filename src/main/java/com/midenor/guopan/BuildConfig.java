package com.midenor.guopan;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
