package com.renralia.ent.g.white.en;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
