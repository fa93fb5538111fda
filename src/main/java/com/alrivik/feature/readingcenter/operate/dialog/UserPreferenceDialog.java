/*
 * Wraps the user preference picker as a queue DialogTask for the bookstore, bookmark, Circle and
 * mine slots at priority 99. shouldShow stores the slot and allows the task only while the
 * community tag-like prompt has not been shown and no preference is recorded. createDialog reads
 * the slot from the last shouldShow call to choose a skinned context for "Circle", using the plain
 * activity when none is stored. Showing sets DialogShowingCounter to 3, and UserPreferenceListener
 * sets it to -1 when the picker completes.
 */
package com.alrivik.feature.readingcenter.operate.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.userpreference.UserPreferenceHelper;
import com.alrivik.feature.readingcenter.operate.OperationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.community.skin.CommunitySkinScene;
import app.dialog2.DialogShowingCounter;
import app.dialog2.DialogTask;
import fv2.PreferenceStore;

public class UserPreferenceDialog implements DialogTask {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Slot from the latest shouldShow call; null until then.
     */
    private String position;

    /**
     * No waiting is used: the wait value is 0 and needAwait returns false.
     */
    @Override
    public int await() {
        return 0;
    }

    @Override
    public void createDialog(Activity activity, DialogTask.DialogTaskCallback dialogTaskCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, activity, dialogTaskCallback});
            return;
        }
        // The "Circle" slot gets a context skinned with the community scene; other slots use the
        // activity directly.
        new UserPreferenceHelper().show(TextUtils.equals(this.position, "Circle") ? SkinHelper.createSkinContext(activity, CommunitySkinScene.skinProvider) : activity, new UserPreferenceListener());
        // Marks the prompt as shown in the same OperationManager state that shouldShow checks
        // first.
        OperationManager.getInstance().markCommunityUserTagLikeShown();
        DialogShowingCounter.setShowingCount(3);
        // A null callback is tolerated; otherwise the queue is told the dialog is ready, with no
        // dialog object.
        if (dialogTaskCallback != null) {
            dialogTaskCallback.onDialogReady(null);
        }
    }

    @Override
    public String getId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return "USER_PREFERENCE";
    }

    @Override
    public int getPriority() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Integer) surgeon.surgeon$dispatch("1", new Object[]{this})).intValue();
        }
        return 99;
    }

    @Override
    public List<String> getShowPosition() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (List) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("bookstore");
        arrayList.add("bookmark");
        arrayList.add("Circle");
        arrayList.add("mine");
        return arrayList;
    }

    @Override
    public boolean needAwait() {
        return false;
    }

    @Override
    public boolean needRemoveData() {
        return false;
    }

    @Override
    public void onDialogShow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
        }
    }

    @Override
    public boolean shouldShow(String position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return ((Boolean) surgeon.surgeon$dispatch("4", new Object[]{this, position})).booleanValue();
        }
        // Stored even when the answer is false, so createDialog sees the most recently checked
        // slot.
        this.position = position;
        if (!OperationManager.getInstance().hasShownCommunityUserTagLike()) {
            ISurgeon surgeon1 = $surgeonFlag;
            boolean hasRecorded;
            if (InstrumentAPI.support(surgeon1, "7")) {
                hasRecorded = (Boolean) surgeon1.surgeon$dispatch("7", new Object[]{this});
            } else {
                // Touches UserPreferenceHelper so that its static state is initialised
                HashMap<String, Integer> preferenceMap = UserPreferenceHelper.GENDER_CODES;
                PreferenceStore.getBoolean("have_record_user_preference", false);
                // Only this second read feeds the decision; false is the default when nothing was
                // stored.
                hasRecorded = PreferenceStore.getBoolean("have_record_user_preference", false);
            }
            if (!hasRecorded) {
                return true;
            }
        }
        // Reached when the prompt was already shown or a preference is recorded.
        return false;
    }
}
