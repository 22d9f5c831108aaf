package com.brimemex.arzneimittel_pocket_2013;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
