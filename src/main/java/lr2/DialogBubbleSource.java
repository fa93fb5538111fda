package lr2;

import android.view.View;

/**
 * Where a toolbar guide bubble points: the anchor view it hangs from and whether it is the strong
 * (cloud drive) guide or the weak (menu) one.
 */
public class DialogBubbleSource {

    private final View anchorView;
    private final boolean strongTip;

    public DialogBubbleSource(View anchorView, boolean strongTip) {
        this.anchorView = anchorView;
        this.strongTip = strongTip;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public boolean isStrongTip() {
        return strongTip;
    }
}
