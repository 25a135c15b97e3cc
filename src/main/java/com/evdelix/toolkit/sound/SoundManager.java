package com.evdelix.toolkit.sound;

/**
 * sound manager for sound loading and playback
 * NOT IN WORKING CONDITION!!
 */
public class SoundManager {

    private static final String TAG = "SoundManager";
    /**
     * Created eagerly, and the private constructor prevents other instances.
     */
    private static final SoundManager instance = new SoundManager();

    private SoundManager() {
    }
}
