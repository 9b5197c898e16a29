package com.qualerex.UyinMeeting;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
