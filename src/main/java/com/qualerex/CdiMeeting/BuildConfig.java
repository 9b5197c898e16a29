package com.qualerex.CdiMeeting;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
