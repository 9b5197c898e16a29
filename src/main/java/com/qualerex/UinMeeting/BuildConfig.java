package com.qualerex.UinMeeting;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
