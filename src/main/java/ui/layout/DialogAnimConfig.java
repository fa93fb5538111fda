/*
 * Holds the animation resources a dialog uses: a window animation style plus enter and exit
 * animations. They default to the push-from-bottom pair, and each can be overridden through
 * setters.
 */
package ui.layout;

import com.bririlin.browser.R;

public final class DialogAnimConfig {
    /**
     * windowAnim holds an R.style id, while exitAnim and enterAnim hold R.anim ids.
     */
    private int windowAnim;

    private int exitAnim;

    private int enterAnim;

    public DialogAnimConfig() {
        this.windowAnim = R.style.dialog_window_anim_all;
        this.exitAnim = R.anim.anim_dialog_push_bottom_out;
        this.enterAnim = R.anim.anim_dialog_push_bottom_in;
    }

    public final int getWindowAnim() {
        return windowAnim;
    }

    public final int getExitAnim() {
        return exitAnim;
    }

    public final int getEnterAnim() {
        return enterAnim;
    }

    public final void setWindowAnim(int windowAnim) {
        this.windowAnim = windowAnim;
    }

    public final void setExitAnim(int exitAnim) {
        this.exitAnim = exitAnim;
    }

    public final void setEnterAnim(int enterAnim) {
        this.enterAnim = enterAnim;
    }
}
