/*
 * Sends one click statistic for each user action in the question edit window. Each public method
 * passes a fixed event id and action name to track. track builds the argument map and posts it
 * through StatAgent.onClick under the page's fixed name. Scene and sub tab are read from the
 * holder's model context only when both the holder and its context are present.
 */
package com.alrivik.feature.study.main.practice.vmodel;

import androidx.annotation.Nullable;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import study.practice.holder.PracticeModelHolder;

/**
 * Reports what the user does in the question edit window of the practice camera (shown, done,
 * back, add more, retake, crop changed, handwriting removed or restored), each with the scene and
 * sub tab of the practice.
 */
public final class QuesEditTracker {

    private static final String PAGE = "page_visual_ques_edit";

    private QuesEditTracker() {
    }

    public static void onStart(@Nullable PracticeModelHolder context) {
        track(context, "ques_edit_show", "show");
    }

    public static void onComplete(@Nullable PracticeModelHolder context) {
        track(context, "ques_edit_complete", "complete");
    }

    public static void onBack(@Nullable PracticeModelHolder context) {
        track(context, "ques_edit_back", "back");
    }

    public static void onAddMore(@Nullable PracticeModelHolder context) {
        track(context, "ques_edit_add_more", "add_more");
    }

    public static void onRetake(@Nullable PracticeModelHolder context) {
        track(context, "ques_edit_retake", "retake");
    }

    public static void onChangeRect(@Nullable PracticeModelHolder context) {
        track(context, "ques_edit_change_rect", "change_rect");
    }

    public static void onRemoveHandwrite(@Nullable PracticeModelHolder context) {
        track(context, "ques_edit_remove_handwrite", "remove_handwrite");
    }

    public static void onRestoreHandwrite(@Nullable PracticeModelHolder context) {
        track(context, "ques_edit_restore_handwrite", "restore_handwrite");
    }

    private static void track(@Nullable PracticeModelHolder context, String eventId, String action) {
        HashMap<String, String> args = new HashMap<>();
        args.put("action", action);
        // With a null holder or a null model context, only the action is reported and the scene
        // and sub_tab keys are left out. A null scene becomes "default", and a null sub tab
        // becomes an empty string.
        if (context != null && context.getModelContext() != null) {
            String scene = context.getModelContext().getScene();
            String subTab = context.getModelContext().getSubTab();
            args.put("scene", scene == null ? "default" : scene);
            args.put("sub_tab", subTab == null ? "" : subTab);
        }
        // The action string is also the last part of the event path, so each action gets its own
        // path as well as its own event id.
        StatAgent.onClick(StatEvent.ofWithArg(PAGE, eventId,
                StrUtil.concat4("visual", "camera", "ques_edit", action), "visual"), args);
    }
}
