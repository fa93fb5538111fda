/*
 * Popup type whose createDialog never builds a dialog: it reports error "-1" to the callback when
 * one is given and otherwise does nothing. It keeps the common display checks, returns priority
 * 100 and only stores adSlotId.
 */
package com.alrivik.feature.readingcenter.operate.dialog;

import android.app.Activity;

import androidx.annotation.Keep;

@Keep
public class NonStandardDialogData extends CommonDialogData {

    private String adSlotId;

    private void createNonStandardAdDialog(Activity context, DialogTaskCallback dialogTaskCallback) {
        if (dialogTaskCallback != null) {
            dialogTaskCallback.onError("-1");
        }
    }

    @Override
    public boolean needRemoveData() {
        return false;
    }

    @Override
    public boolean needAwait() {
        return false;
    }

    @Override
    public void createDialog(Activity context, DialogTaskCallback dialogTaskCallback) {
        createNonStandardAdDialog(context, dialogTaskCallback);
    }

    /**
     * No super call here and no state to reset.
     */
    @Override
    public void onDialogShow() {
    }

    @Override
    public int await() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 100;
    }

    public String getAdSlotId() {
        return adSlotId;
    }

    public void setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
    }
}
