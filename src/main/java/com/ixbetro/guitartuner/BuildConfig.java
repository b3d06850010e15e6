package com.ixbetro.guitartuner;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
