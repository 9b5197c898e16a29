package com.qualerex.NewLearnMeeting;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
