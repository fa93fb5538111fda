package com.alrivik.feature.study.home.tab;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.tab.CameraTabID;

import util.DimenUtil;

/**
 * The sub tab row under the camera's tab bar (drawn by CameraSubTabRecyclerView): its height and
 * the listeners that hear a sub tab being selected.
 */
public final class HomeScrollSubTabView {

    /** Height of the sub tab row, in dp. */
    private static final int SUB_TAB_HEIGHT_DP = 40;

    private HomeScrollSubTabView() {
    }

    /** The height of the sub tab row in pixels. */
    public static int getSubTabHeight(@NonNull Context context) {
        return DimenUtil.dpToPx(SUB_TAB_HEIGHT_DP);
    }

    /** Hears the selected sub tab change (fromUser when the user picked it). */
    public interface SubTabChangeListener extends CameraSubTabRecyclerView.OnSubTabChangeListener {
        void onTabChange(CameraTabID.CameraSubTab subTab, int index, boolean fromUser);

        @Override
        default void onSubTabSelected(CameraTabID.CameraSubTab tab, int position, boolean isAnim) {
            onTabChange(tab, position, isAnim);
        }
    }

    /** The camera layer's listener of the selected sub tab. */
    public interface TabSelectListener extends SubTabChangeListener {
    }
}
