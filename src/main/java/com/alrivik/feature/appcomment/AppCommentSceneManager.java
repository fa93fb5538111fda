/*
 * Decides whether the app-comment guide may be shown for a scene, using guide cards from
 * AppCommentGuideConfig and per-scene values stored in the "app_comment" preferences. Each key is
 * a fixed prefix followed by the scene name and holds a clicked flag, a show count, a trigger
 * count or a state. shouldShowGuide checks these values and advances the trigger count; recordShow
 * and markClicked update them after the guide appears or is tapped. For exclusive scenes, reaching
 * the trigger threshold sets state 1, which holds the guide back until claimPendingScene moves it
 * to state 2, and state 2 lets the next check pass.
 */
package com.alrivik.feature.appcomment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import appcontext.AppContextHolder;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppCommentSceneManager {

    /**
     * Once their trigger threshold is reached, scenes in this set are held back instead of shown;
     * only EVT_ALBUM is listed.
     */
    static final Set<String> exclusiveScenes = new HashSet<>(Arrays.asList("EVT_ALBUM"));

    private static final String KEY_ALREADY_CLICKED = "already_clicked";
    private static final String KEY_SCENE_STATE = "scene_state";
    private static final String KEY_SCENE_SHOW_COUNT = "scene_show_count";
    private static final String KEY_SCENE_TRIGGER_COUNT = "scene_trigger_count";

    static class AppCommentSceneManagerHolder {
        private static final AppCommentSceneManager INSTANCE = new AppCommentSceneManager();

        static AppCommentSceneManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Only these three scenes are counted; shouldShowGuide lets every other scene through, and
     * markClicked and recordShow ignore them.
     */
    private boolean isTrackedScene(String scene) {
        if (scene == null) return false;
        return "EVT_DOWNLOAD".equals(scene)
            || "EVT_BACKUP".equals(scene)
            || "EVT_ALBUM".equals(scene);
    }

    /**
     * Returns the first card whose event scene equals the given scene, or null. The scene must be
     * non-null, and every caller here checks that before calling.
     */
    private AppCommentGuideCardData findGuideCard(String scene) {
        List<AppCommentGuideCardData> list = AppCommentGuideConfig.AppCommentGuideConfigHolder.INSTANCE.getGuideCards();
        for (AppCommentGuideCardData data : list) {
            if (data != null && scene.equals(data.getEvtScene())) {
                return data;
            }
        }
        return null;
    }

    /**
     * Writes with apply and falls back to a synchronous commit if apply throws; any other storage
     * error is swallowed, so the write is simply lost.
     */
    private void saveSceneState(String scene, int value) {
        String key = KEY_SCENE_STATE + scene;
        Context context = AppContextHolder.getContext();
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, "app_comment");
            if (sp != null) {
                final SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putInt(key, value);
                    try {
                        editor.apply();
                    } catch (Throwable e) {
                        editor.commit();
                    }
                }
            }
        } catch (Throwable ignored) {
            // ignore storage failures
        }
    }

    /**
     * A missing key and a failed read both give 0, so every counter starts at zero.
     */
    private int getShowCount(String scene) {
        String key = KEY_SCENE_SHOW_COUNT + scene;
        Context context = AppContextHolder.getContext();
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, "app_comment");
            if (sp != null) {
                return sp.getInt(key, 0);
            }
        } catch (Throwable e) {
            // ignore exception if failed to read sp data
        }
        return 0;
    }

    /**
     * Same read pattern as getShowCount, for the number of counted checks since the last recorded
     * show.
     */
    private int getTriggerCount(String scene) {
        String key = KEY_SCENE_TRIGGER_COUNT + scene;
        Context context = AppContextHolder.getContext();
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, "app_comment");
            if (sp != null) {
                return sp.getInt(key, 0);
            }
        } catch (Throwable e) {
            // ignore exception if failed to read sp data
        }
        return 0;
    }

    /**
     * Checks run in this order: an untracked scene passes, a prior click blocks, a missing card
     * blocks, and reaching the card's maximum show count blocks. After that, the exclusive-scene
     * state decides, or else the trigger count is advanced. Every call that reaches the counting
     * step increments the stored trigger count, so calling it has a side effect.
     */
    public boolean shouldShowGuide(String scene) {
        if (!isTrackedScene(scene)) {
            return true;
        }

        // there is a pre-condition for showing (local user behavior)
        String alreadyClickedKey = KEY_ALREADY_CLICKED + scene;
        Context context = AppContextHolder.getContext();
        boolean alreadyClicked = false;
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, "app_comment");
            if (sp != null) {
                alreadyClicked = sp.getBoolean(alreadyClickedKey, false);
            }
        } catch (Throwable e) {
            // ignore exception if failed to read sp data
            alreadyClicked = false;
        }
        if (alreadyClicked) {
            return false;
        }

        // there is a pre-condition for showing (cloud commands)
        AppCommentGuideCardData guideCard = findGuideCard(scene);
        if (guideCard == null) {
            return false;
        }

        // limit on how often the guide has been shown
        int current = getShowCount(scene);
        int maxTime = guideCard.getSceneMaxTime();
        // For example, with sceneMaxTime 3 and a stored show count of 3 the guide is refused; a
        // maximum of 0 refuses every show.
        if (current >= maxTime) {
            return false;
        }

        int state = getSceneState(scene);

        // exclusive scenes: state 1 holds the guide back, state 2 lets it through
        if (exclusiveScenes.contains(scene)) {
            // State 1 means the threshold was reached and the scene is waiting to be claimed;
            // state 2 means it was claimed, so the guide is allowed without touching the trigger
            // count.
            if (state == 1) {
                return false;
            } else if (state == 2) {
                return true;
            }
        }

        int triggerCount = getTriggerCount(scene);
        // The count is incremented before the comparison. For EVT_ALBUM with triggerTime 2, the
        // first call stores 1 and returns true; the second stores 2, sets state 1 and returns
        // false.
        int newTriggerCount = triggerCount + 1;
        String key = KEY_SCENE_TRIGGER_COUNT + scene;
        context = AppContextHolder.getContext();
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, "app_comment");
            if (sp != null) {
                final SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putInt(key, newTriggerCount);
                    try {
                        editor.apply();
                    } catch (Throwable e) {
                        editor.commit();
                    }
                }
            }
        } catch (Throwable ignored) {
            // ignore storage failures
        }
        // The card is looked up again to read its trigger threshold; a triggerTime of 0 or 1 sets
        // state 1 on the first counted check.
        guideCard = findGuideCard(scene);
        if (guideCard != null) {
            maxTime = guideCard.getTriggerTime();
            if (newTriggerCount >= maxTime) {
                saveSceneState(scene, 1);
            }
        }

        // Only exclusive scenes are held back by the state just written; other tracked scenes
        // still pass, even though their stored state may now be 1.
        if (exclusiveScenes.contains(scene) && getSceneState(scene) == 1) {
            return false;
        }

        return true;
    }

    /**
     * Returns the first exclusive scene held back in state 1 and moves it to state 2.
     */
    public String claimPendingScene() {
        // Iterates a HashSet, so if several exclusive scenes were listed, the order in which they
        // are claimed would be undefined; with only EVT_ALBUM it is the sole candidate.
        for (String scene : exclusiveScenes) {
            int state = getSceneState(scene);
            if (state == 1) {
                saveSceneState(scene, 2);
                return scene;
            }
        }
        return null;
    }

    /**
     * Null or empty scenes, and scenes without a card, fall back to style 0.
     */
    public int getDialogStyle(String scene) {
        if (TextUtils.isEmpty(scene)) {
            return 0;
        }
        AppCommentGuideCardData guideCard = findGuideCard(scene);
        int style = guideCard != null ? guideCard.getDialogStyle() : 0;
        return style;
    }

    /**
     * Null or empty scenes, and scenes without a card, give null text.
     */
    public String getGuideText(String scene) {
        if (TextUtils.isEmpty(scene)) {
            return null;
        }
        AppCommentGuideCardData guideCard = findGuideCard(scene);
        return guideCard != null ? guideCard.getGuideText() : null;
    }

    /**
     * Returns 0 when no state is stored or the read fails; in shouldShowGuide, state 0 falls
     * through to trigger counting.
     */
    public int getSceneState(String scene) {
        String key = KEY_SCENE_STATE + scene;
        Context context = AppContextHolder.getContext();
        int value = 0;
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, "app_comment");
            if (sp != null) {
                value = sp.getInt(key, 0);
            }
        } catch (Throwable e) {
            // ignore exception if failed to read sp data
        }
        return value;
    }

    /**
     * Nothing in this class clears the flag, so once it is set shouldShowGuide refuses the scene
     * on every later call.
     */
    public void markClicked(String scene) {
        if (!isTrackedScene(scene)) {
            return;
        }
        String key = KEY_ALREADY_CLICKED + scene;
        Context context = AppContextHolder.getContext();
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, "app_comment");
            if (sp != null) {
                final SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putBoolean(key, true);
                    try {
                        editor.apply();
                    } catch (Throwable e) {
                        editor.commit();
                    }
                }
            }
        } catch (Throwable ignored) {
            // ignore storage failures
        }
    }

    /**
     * Increments the show count, then resets the scene state and the trigger count to 0, so the
     * next show must reach the trigger threshold again from zero.
     */
    public void recordShow(String scene) {
        if (!isTrackedScene(scene)) {
            return;
        }
        int newShowCount = getShowCount(scene) + 1;
        String key = KEY_SCENE_SHOW_COUNT + scene;
        Context context = AppContextHolder.getContext();
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, "app_comment");
            if (sp != null) {
                final SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putInt(key, newShowCount);
                    try {
                        editor.apply();
                    } catch (Throwable e) {
                        editor.commit();
                    }
                }
            }
        } catch (Throwable ignored) {
            // ignore storage failures
        }

        AppCommentGuideCardData guideCard = findGuideCard(scene);
        if (guideCard != null) {
            // Without a card the state is left as it is, while the trigger count below is reset in
            // either case.
            saveSceneState(scene, 0);
        }

        key = KEY_SCENE_TRIGGER_COUNT + scene;
        context = AppContextHolder.getContext();
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, "app_comment");
            if (sp != null) {
                final SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putInt(key, 0);
                    try {
                        editor.apply();
                    } catch (Throwable e) {
                        editor.commit();
                    }
                }
            }
        } catch (Throwable ignored) {
            // ignore storage failures
        }
    }
}
