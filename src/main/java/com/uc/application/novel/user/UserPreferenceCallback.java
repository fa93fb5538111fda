package com.uc.application.novel.user;

/** Hears the outcome of a user preference request; the same contract as {@link PreferenceCallback}. */
public interface UserPreferenceCallback extends PreferenceCallback {
}
