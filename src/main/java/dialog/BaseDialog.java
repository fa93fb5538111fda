package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The base of the audio player's dialogs and panels. A subclass gives its content in
 * {@link #createContentView} (or {@link #onCreateContentView}); this class puts it in a window under
 * an optional title row (title text and close button) and above an optional close button.
 *
 * The style passed to the constructor is where the dialog sits: 4 is a panel along the bottom of the
 * screen, as wide as the screen; any other value is a dialog in the centre. A panel can be dragged
 * down by its title row to close it unless {@link #setDraggable(boolean)} turns that off.
 */
public abstract class BaseDialog {

    private static final int STYLE_BOTTOM_PANEL = 4;

    private final Context mContext;
    private final int mStyle;
    private Dialog mDialog;
    private int mGravity;
    private boolean mCancelable = true;
    private boolean mBackCancelable = true;
    private boolean mOutsideCancelable = true;
    private boolean mTitleVisible = true;
    private boolean mCloseVisible = true;
    private boolean mBottomButtonVisible = false;
    private boolean mDraggable = true;
    private Drawable mWindowBackground;
    private int mMaxHeight;
    private CharSequence mTitle;
    private TextView mTitleView;

    public BaseDialog(Context context, int style) {
        mContext = context;
        mStyle = style;
        mGravity = style == STYLE_BOTTOM_PANEL ? Gravity.BOTTOM : Gravity.CENTER;
    }

    /** The content of the dialog. */
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return onCreateContentView(inflater, container);
    }

    /** The content of the dialog, for subclasses that give it under this name. */
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /** Called after the window is laid out, before it shows; subclasses change its attributes here. */
    protected void setupWindow() {
    }

    /** A key pressed while the dialog shows; true consumes it. */
    protected boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return false;
    }

    /** Called each time the dialog is shown. */
    protected void onShow() {
    }

    /** Called each time the dialog is shown, after {@link #onShow()}. */
    protected void onDialogShow() {
    }

    /** Called when the dialog is closed. */
    protected void onDismiss() {
    }

    public Context getContext() {
        return mContext;
    }

    /** The context of the dialog's window (the constructor's context until it is made). */
    public Context getDialogContext() {
        return mDialog != null ? mDialog.getContext() : mContext;
    }

    /** The window's dialog; null before the first show. */
    public Dialog getDialog() {
        return mDialog;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
        if (mDialog != null && mDialog.getWindow() != null) {
            mDialog.getWindow().setGravity(gravity);
        }
    }

    /** Whether the back key and a touch outside may close the dialog. */
    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        mBackCancelable = cancelable;
        if (!cancelable) {
            mOutsideCancelable = false;
        }
        applyCancel();
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        setOutsideCancelable(cancel);
    }

    public void setOutsideCancelable(boolean cancelable) {
        mOutsideCancelable = cancelable;
        applyCancel();
    }

    public void setBackCancelable(boolean cancelable) {
        mBackCancelable = cancelable;
        applyCancel();
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setTitleVisible(boolean visible) {
        mTitleVisible = visible;
    }

    public void setShowTitle(boolean show) {
        mTitleVisible = show;
    }

    public void setCloseVisible(boolean visible) {
        mCloseVisible = visible;
    }

    public void setShowBottomButton(boolean show) {
        mBottomButtonVisible = show;
    }

    public void setWindowBackground(Drawable background) {
        mWindowBackground = background;
        if (mDialog != null && mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(background);
        }
    }

    /** The greatest height of the window in pixels; 0 for no limit. */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
    }

    public void showPanel() {
        show();
    }

    public boolean isPanelShowing() {
        return isShowing();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void show() {
        if (mDialog == null) {
            mDialog = buildDialog();
        }
        if (mDialog.isShowing()) {
            return;
        }
        mDialog.show();
        applyWindow();
        setupWindow();
        onShow();
        onDialogShow();
    }

    public void close() {
        dismiss();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void applyCancel() {
        if (mDialog != null) {
            mDialog.setCancelable(mCancelable && mBackCancelable);
            mDialog.setCanceledOnTouchOutside(mOutsideCancelable);
        }
    }

    private Dialog buildDialog() {
        Dialog dialog = new Dialog(mContext) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (BaseDialog.this.onKeyDown(keyCode, event)) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }

            @Override
            public void onBackPressed() {
                if (mCancelable && mBackCancelable) {
                    super.onBackPressed();
                }
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnDismissListener(d -> onDismiss());
        Context ctx = dialog.getContext();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        float density = ctx.getResources().getDisplayMetrics().density;
        int pad = Math.round(16 * density);

        if (mTitleVisible) {
            FrameLayout titleRow = new FrameLayout(ctx);
            mTitleView = new TextView(ctx);
            mTitleView.setText(mTitle);
            mTitleView.setTextSize(16);
            mTitleView.setPadding(pad, pad, pad, pad);
            titleRow.addView(mTitleView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            if (mCloseVisible) {
                ImageView close = new ImageView(ctx);
                close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                close.setPadding(pad, pad, pad, pad);
                close.setOnClickListener(v -> dismiss());
                titleRow.addView(close, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.END | Gravity.CENTER_VERTICAL));
            }
            if (mStyle == STYLE_BOTTOM_PANEL) {
                titleRow.setOnTouchListener(new DragToClose(root));
            }
            root.addView(titleRow, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        View content = createContentView(LayoutInflater.from(ctx), root);
        if (content != null) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            root.addView(content, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }

        if (mBottomButtonVisible) {
            TextView button = new TextView(ctx);
            button.setText(android.R.string.cancel);
            button.setGravity(Gravity.CENTER);
            button.setPadding(pad, pad, pad, pad);
            button.setOnClickListener(v -> dismiss());
            root.addView(button, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        dialog.setContentView(root);
        mDialog = dialog;
        applyCancel();
        return dialog;
    }

    private void applyWindow() {
        Window window = mDialog.getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(mGravity);
        if (mWindowBackground != null) {
            window.setBackgroundDrawable(mWindowBackground);
        }
        WindowManager.LayoutParams params = window.getAttributes();
        if (mStyle == STYLE_BOTTOM_PANEL) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (mMaxHeight > 0) {
            View decor = window.getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(
                            mContext.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (decor.getMeasuredHeight() > mMaxHeight) {
                params.height = mMaxHeight;
            }
        }
        window.setAttributes(params);
    }

    /** Moves the panel with a downward drag on its title row and closes it past a quarter of its height. */
    private final class DragToClose implements View.OnTouchListener {
        private final View mPanel;
        private float mDownY;

        DragToClose(View panel) {
            mPanel = panel;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!mDraggable) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    mPanel.setTranslationY(Math.max(0f, event.getRawY() - mDownY));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float dy = event.getRawY() - mDownY;
                    mPanel.setTranslationY(0f);
                    if (dy > mPanel.getHeight() / 4f && mCancelable) {
                        dismiss();
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
