package com.alrivik.feature.audio.model;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/**
 * The listening settings kept on the device: the novel's Xunfei speech speed. It is kept in a local
 * preference file; until saved it reads -1, which TtsSpeakerHelper.getPlaySpeed treats as unset.
 */
public class AudioSettingModel {

    private static final String PREF_NAME = "audio_setting";
    private static final String KEY_NOVEL_XUNFEI_SPEED = "novel_xunfei_speed";
    private static final float SPEED_UNSET = -1.0f;

    private static final AudioSettingModel INSTANCE = new AudioSettingModel();

    private AudioSettingModel() {
    }

    public static AudioSettingModel getInstance() {
        return INSTANCE;
    }

    public float getNovelXunfeiSpeed() {
        SharedPreferences prefs = prefs();
        return prefs != null ? prefs.getFloat(KEY_NOVEL_XUNFEI_SPEED, SPEED_UNSET) : SPEED_UNSET;
    }

    public void saveNovelXunfeiSpeed(float speed) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putFloat(KEY_NOVEL_XUNFEI_SPEED, speed).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = AppContextHolder.getAppContext();
        return context != null ? context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE) : null;
    }
}
