package com.alrivik.feature.readingcenter.operate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Base of the reading center's operation dialogs (notices, medals). The subclass builds its view
 * into rootView in createContentView when the dialog is first shown. Display mode 1 lays the
 * window over the whole screen; any other mode wraps the content in the middle.
 */
public abstract class BaseDialog extends Dialog {
    public static final int DISPLAY_MODE_CENTER = 0;
    public static final int DISPLAY_MODE_FULL_SCREEN = 1;

    /** The operation data's id and the tab the dialog is shown on. */
    protected final String dialogId;
    protected final String tabName;
    protected final FrameLayout rootView;

    public BaseDialog(Context context, String dialogId, String tabName) {
        super(context);
        this.dialogId = dialogId;
        this.tabName = tabName;
        this.rootView = new FrameLayout(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public int getDisplayMode() {
        return DISPLAY_MODE_CENTER;
    }

    /** Fills viewGroup (the dialog's root) and answers the content view. */
    public abstract View createContentView(ViewGroup viewGroup);

    /** Tells whoever waits for the dialog that it is closed. */
    public abstract void notifyClose();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = createContentView(rootView);
        if (content != null && content != rootView && content.getParent() == null) {
            rootView.addView(content);
        }
        setContentView(rootView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int size = getDisplayMode() == DISPLAY_MODE_FULL_SCREEN
                    ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(size, size);
        }
    }
}
