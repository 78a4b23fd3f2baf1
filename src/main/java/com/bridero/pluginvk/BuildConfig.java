package com.bridero.pluginvk;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
