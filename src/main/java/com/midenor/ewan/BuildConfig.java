package com.midenor.ewan;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
