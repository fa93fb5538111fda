package com.alrivik.feature.clouddrive.saveto.smart.apollostr;

/**
 * Applies the condition-chosen player settings of one player at the right time: once the play
 * params are ready, again on refresh, and not while the player is paused (a pending apply runs on
 * resume). Reset forgets everything for the next episode.
 */
public class ApolloConditionHandler {
    private final Runnable applySettings;
    private boolean paramsReady;
    private boolean paused;
    private boolean pending;

    /** applySettings reads the condition record and hands its setting to the player. */
    public ApolloConditionHandler(Runnable applySettings) {
        this.applySettings = applySettings;
    }

    /** The play params have been set: the settings can be applied now. */
    public void onParamsReady() {
        paramsReady = true;
        apply();
    }

    /** The conditions changed: apply the settings again. */
    public void refresh() {
        apply();
    }

    public void pause() {
        paused = true;
    }

    /** The player plays again: a pending apply runs now. */
    public void resume() {
        paused = false;
        if (pending) {
            apply();
        }
    }

    /** A new video starts: nothing is ready or pending any more. */
    public void reset() {
        paramsReady = false;
        pending = false;
    }

    private void apply() {
        if (!paramsReady) {
            return;
        }
        if (paused) {
            pending = true;
            return;
        }
        pending = false;
        if (applySettings != null) {
            applySettings.run();
        }
    }
}
