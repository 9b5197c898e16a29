package com.qualerex.YsyMeeting;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
