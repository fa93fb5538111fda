/*
 * Measures the soft keyboard's height with an invisible popup that resizes along with the input
 * method. On each global layout of the popup's view, the bottom of the visible display frame is
 * compared with the largest bottom seen so far. The difference goes to the bridge listener and, if
 * one is set, to a LiveData. show() posts the showing to the activity's decor view, and it is
 * skipped once the activity is finishing.
 */
package ui.keyboard;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.lifecycle.MutableLiveData;

import app.function.UnaryFunction;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KeyboardHeightPopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    private static transient ISurgeon $surgeonFlag;

    @Nullable
    private final Activity activity;

    @NotNull
    private final View contentView;

    /**
     * Starts at 0, so the first layout sets it, and after that it only grows.
     */
    private int maxBottom;

    @NotNull
    private UnaryFunction<? super Integer, Unit> heightListener;

    @Nullable
    private MutableLiveData<Integer> liveHeight;

    public KeyboardHeightPopup(@Nullable Activity activity) {
        super(activity);
        this.activity = activity;
        this.contentView = new View(this.activity);
        this.heightListener = new KeyboardHeightBridge();
        setContentView(this.contentView);
        // Registering here means no separate call is needed to start measuring once the popup is
        // shown.
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // A fully transparent background, so the popup never shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(0);
        // Width 0 keeps the popup from covering content, and MATCH_PARENT lets its height track
        // the screen.
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // The popup's window shrinks when the keyboard opens, which lifts the visible frame's
        // bottom.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // This ties the popup to the input method so the resize above applies to it.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    /**
     * Gravity 0 at offset (0, 0) puts the popup at the window's origin; the isFinishing check
     * stops a delayed post from showing over an activity that is already closing.
     */
    public static void showSafely(KeyboardHeightPopup popup, View anchorView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{popup, anchorView});
        } else if (!popup.activity.isFinishing())
            popup.showAtLocation(anchorView, 0, 0, 0);
    }

    /**
     * Returns Unit.INSTANCE unless the hook handles id "6"; the height reaches only the hook.
     */
    public static Unit notifyHeight(int height) {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "6")
                ? (Unit) surgeon.surgeon$dispatch("6", new Object[]{Integer.valueOf(height)}) : Unit.INSTANCE;
    }

    @NotNull
    public final KeyboardHeightPopup show() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (KeyboardHeightPopup) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        try {
            // Only an unshown popup with a live activity window is posted; otherwise this is
            // returned unchanged.
            if (!isShowing()) {
                View rootView;
                Activity activity = this.activity;
                if (activity != null) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        rootView = window.getDecorView();
                        View anchorView = rootView;
                        if (anchorView != null) {
                            // View.post defers the show until the decor view is attached and its
                            // queue runs, because showAtLocation needs the anchor's window token.
                            anchorView.post(() -> showSafely(this, anchorView));
                            return this;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // The failure is dropped, as the discarded runCatching result was.
        }
        return this;
    }

    @NotNull
    public final KeyboardHeightPopup setLiveData(@Nullable MutableLiveData<Integer> height) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (KeyboardHeightPopup) surgeon.surgeon$dispatch("3", new Object[]{this, height});
        }
        this.liveHeight = height;
        return this;
    }

    @Override
    public void onGlobalLayout() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        // The keyboard height is how far the visible frame's bottom sits above the largest bottom seen so far.
        Rect rect = new Rect();
        // Fills rect with the part of the window left visible, which shrinks from the bottom when
        // the keyboard resizes the popup.
        this.contentView.getWindowVisibleDisplayFrame(rect);
        if (rect.bottom > this.maxBottom)
            this.maxBottom = rect.bottom;
        // For example, a first layout at bottom 2000 sets maxBottom to 2000 and height to 0; when
        // the keyboard opens and the bottom drops to 1200, height is 800. If the keyboard was
        // already open at the first layout, height reads 0 until a larger bottom appears.
        int height = this.maxBottom - rect.bottom;
        ((KeyboardHeightBridge) this.heightListener).invoke(Integer.valueOf(height));
        // A null LiveData means only the listener hears the height; setValue is valid here because
        // layout callbacks arrive on the main thread.
        MutableLiveData<Integer> mutableLiveData = this.liveHeight;
        if (mutableLiveData != null)
            mutableLiveData.setValue(Integer.valueOf(height));
    }
}
