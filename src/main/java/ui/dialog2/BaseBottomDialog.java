/*
 * Base for bottom-sheet dialogs: subclasses supply the body through createContentView, and show()
 * places it inside a shared root layout, wires the listeners and builds a BottomSheetDialog from
 * the retained builder. The body is inflated once, on the first show with a non-null context, and
 * reused afterwards, while each show builds a fresh dialog from the builder's current settings.
 * Show and dismiss are reported to DialogEvents, and key events are routed to onKeyEvent. The
 * setters only change the builder, so they take effect at the next show().
 */
package ui.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlin.browser.R;

import dialogtrack.DialogEvents;

public abstract class BaseBottomDialog implements DialogCallback {

    private final Context context;

    private final BottomSheetDialog.Builder builder;

    /**
     * Chooses between the root layout's scroll view and its frame layout. It is read only when the
     * body is first inflated, so changing it after the first show has no effect.
     */
    private boolean scrollable = true;
    private View contentView;
    private ViewGroup contentContainer;
    /**
     * Null until the first show(); each later show replaces it with a newly built dialog.
     */
    private BottomSheetDialog dialog;

    public BaseBottomDialog(Context context, int theme) {
        this.context = context;
        // Defaults: cancelable, not draggable and anchored to the bottom; the public setters can
        // override these before show().
        builder = new BottomSheetDialog.Builder(context);
        builder.setTheme(theme);
        builder.setCancelable(true);
        builder.setDraggable(false);
        builder.setGravity(Gravity.BOTTOM);
    }

    public final BaseBottomDialog show() {
        // Inflation happens at most once per instance; later calls reuse contentView and the
        // container chosen the first time.
        if (contentView == null && context != null) {
            // 创建视图
            LayoutInflater inflater = LayoutInflater.from(context);
            contentView = inflater.inflate(R.layout.audio_act_page_root_layout, null);
            ViewGroup contentScrollView = contentView.findViewById(R.id.page_content_scrollview);
            ViewGroup contentFrameLayout = contentView.findViewById(R.id.page_content_frameLayout);
            // Exactly one of the two containers stays visible, and that one receives the body.
            if (scrollable) {
                contentScrollView.setVisibility(View.VISIBLE);
                contentFrameLayout.setVisibility(View.GONE);
                contentContainer = contentScrollView;
            } else {
                contentScrollView.setVisibility(View.GONE);
                contentFrameLayout.setVisibility(View.VISIBLE);
                contentContainer = contentFrameLayout;
            }
            View realRoot = createContentView(inflater, contentContainer);
            // A null result keeps whatever the layout already holds inside the container, while a
            // non-null view replaces all of its children.
            if (realRoot != null) {
                contentContainer.removeAllViews();
                contentContainer.addView(realRoot);
            }
        }

        // 构建 builder
        builder.setView(contentView);
        final DialogInterface.OnDismissListener listener0 = null;
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reports the dismissal before any further listener runs.
                DialogEvents.onDismissed(BaseBottomDialog.this);
                if (listener0 != null) {
                    listener0.onDismiss(dialog);
                }
            }
        });
        builder.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                onShow2();
            }
        });
        builder.setShowCallback(new BottomSheetDialog.ShowCallback() {
        });
        builder.setDismissCallback(new BottomSheetDialog.DismissCallback() {
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false from onKeyEvent leaves the key to the dialog's default handling.
                return onKeyEvent(keyCode, event);
            }
        });
        dialog = builder.build();
        // onPrepare runs after the dialog exists but before it is shown, so getDialog() is
        // non-null inside it.
        onPrepare();
        dialog.show();
        return this;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup root);

    @Override
    public void onDialogCallback(BaseBottomDialog dialog) {
    }

    public void cancel() {
        // Before the first show there is no dialog, so cancel and dismiss do nothing.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public Context getContext() {
        return context;
    }

    public BottomSheetDialog getDialog() {
        return dialog;
    }

    public boolean isShowing() {
        // False before the first show.
        return dialog != null && dialog.isShowing();
    }

    protected void onPrepare() {
    }

    protected boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Overrides should call super to keep reporting the show to DialogEvents.
     */
    protected void onShow2() {
        DialogEvents.onShown(this);
    }

    public BaseBottomDialog setBackground(Drawable background) {
        builder.setBackground(background);
        return this;
    }

    public BaseBottomDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        builder.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public BaseBottomDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public BaseBottomDialog setAnimation(int animation) {
        return this;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public BaseBottomDialog setGravity(int gravity) {
        builder.setGravity(gravity);
        return this;
    }

    public BaseBottomDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
        return this;
    }

    public BaseBottomDialog setFocusable(boolean focusable) {
        builder.setFocusable(focusable);
        return this;
    }

    public BaseBottomDialog setTouchable(boolean touchable) {
        builder.setFocusable(touchable);
        return this;
    }
}
