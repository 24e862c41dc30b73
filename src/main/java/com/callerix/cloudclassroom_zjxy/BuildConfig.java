package com.callerix.cloudclassroom_zjxy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
