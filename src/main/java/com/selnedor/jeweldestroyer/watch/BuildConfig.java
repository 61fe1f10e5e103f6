package com.selnedor.jeweldestroyer.watch;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
