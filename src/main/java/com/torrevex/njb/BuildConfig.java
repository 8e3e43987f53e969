package com.torrevex.njb;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
