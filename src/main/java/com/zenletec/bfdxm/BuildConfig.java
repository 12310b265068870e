package com.zenletec.bfdxm;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
