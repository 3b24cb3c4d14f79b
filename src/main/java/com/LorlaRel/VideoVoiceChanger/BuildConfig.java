package com.LorlaRel.VideoVoiceChanger;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
