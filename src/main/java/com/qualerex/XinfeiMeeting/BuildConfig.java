package com.qualerex.XinfeiMeeting;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
