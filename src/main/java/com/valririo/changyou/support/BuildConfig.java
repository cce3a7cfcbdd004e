package com.valririo.changyou.support;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
