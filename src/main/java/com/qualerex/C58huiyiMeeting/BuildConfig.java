package com.qualerex.C58huiyiMeeting;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
