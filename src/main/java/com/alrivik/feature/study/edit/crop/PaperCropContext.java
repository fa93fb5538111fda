package com.alrivik.feature.study.edit.crop;

/**
 * The crop context of a paper page. The first pass (right after capture) is not an edit of an
 * existing page, so the window leaves through its exit transition instead of completing an edit.
 * Replacing or extending pages asks for confirmation once per context.
 */
public class PaperCropContext extends DefaultMultiCropContext {
    private boolean firstPass;
    private boolean simpleMode;
    private boolean changeConfirmNeeded = true;

    public PaperCropContext setFirstPass(boolean firstPass) {
        this.firstPass = firstPass;
        return this;
    }

    public boolean isEditMode() {
        return !firstPass;
    }

    /** Simple mode opens the reduced crop window (MultifunctionCropWindowB). */
    public boolean isSimpleMode() {
        return simpleMode;
    }

    public PaperCropContext setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
        return this;
    }

    public boolean isChangeConfirmNeeded() {
        return changeConfirmNeeded;
    }

    public void setChangeConfirmNeeded(boolean changeConfirmNeeded) {
        this.changeConfirmNeeded = changeConfirmNeeded;
    }
}
