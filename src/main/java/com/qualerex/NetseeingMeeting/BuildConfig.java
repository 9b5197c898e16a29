package com.qualerex.NetseeingMeeting;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
