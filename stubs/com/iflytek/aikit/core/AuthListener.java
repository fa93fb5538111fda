package com.iflytek.aikit.core;

/**
 * Stand-in for the speech SDK's auth callback (the SDK is served by no registry): told once
 * AiHelper.initEntry has checked the app's licence; an errCode of 0 means it passed.
 */
public interface AuthListener {

    void onAuthStateChange(ErrType errType, int errCode);
}
