/*
 * Floating menu dialog at the window's top right, 50 dp down, that lists icon-and-text options in
 * a rounded white vertical panel. A click on an option dismisses the dialog and then runs its
 * callback, and each option may be shown or hidden by a Boolean LiveData. The dialog is its own
 * LifecycleOwner: the constructor moves it to CREATED, show to RESUMED and dismiss back to
 * CREATED, so visibility observers are active only while it shows; dismiss removes them and show
 * adds them back.
 */
package app.exportui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.MutableLiveData;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.util.ImageUriUtil;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

import listener.SafeClickListener;

import java.util.ArrayList;
import java.util.List;

public class ReorderDialog extends ProDialog implements LifecycleOwner {

    private final LifecycleRegistry lifecycleRegistry;
    private final LinearLayout contentLayout;
    /**
     * Every LiveData paired with its observer, kept so show can attach them again and dismiss can
     * detach them.
     */
    private final List<Pair<MutableLiveData<Boolean>, VisibilityObserver>> visibilityObservers = new ArrayList<>();

    public ReorderDialog(Context context) {
        super(context, R.style.paper_edit_reorder_dialog);
        // Created before any option is added, since addOption observes with this dialog as owner.
        this.lifecycleRegistry = new LifecycleRegistry(this);



        //配置位置
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The offset counts down from the top edge because gravity is TOP|RIGHT; setYOffset
        // replaces it later.
        layoutParams.y = DimenUtil.dpToPx(50.0F);
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        getWindow().setAttributes(layoutParams);

        //创建容器
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setElevation(DimenUtil.dpToPx(2));
        contentLayout.setBackgroundDrawable(ResourceUtil.createRoundBackground(
                DimenUtil.dpToPx(12),
                DimenUtil.dpToPx(12),
                DimenUtil.dpToPx(12),
                DimenUtil.dpToPx(12),
                Color.WHITE));
        contentLayout.setPadding(0, DimenUtil.dpToPx(10), 0, DimenUtil.dpToPx(10));
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.gravity = Gravity.CENTER;
        contentLayoutParams.rightMargin = DimenUtil.dpToPx(20);
        contentLayoutParams.topMargin = DimenUtil.dpToPx(2);
        contentLayoutParams.leftMargin = DimenUtil.dpToPx(2);
        contentLayoutParams.bottomMargin = DimenUtil.dpToPx(2);
        setContentView(contentLayout, contentLayoutParams);
        setCanceledOnTouchOutside(true);
        // From here LiveData accepts observers from addOption, but they stay inactive until show
        // moves the lifecycle to RESUMED.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void dismiss() {
        // ON_STOP makes LiveData observers inactive; they are then removed so the LiveData keeps
        // no reference to this dialog, and a later show registers them again.
        super.dismiss();
        // Sets the state back to CREATED; the registry dispatches the pause and stop events on the
        // way down.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        for (Pair<MutableLiveData<Boolean>, VisibilityObserver> entry : visibilityObservers) {
            entry.first.removeObserver(entry.second);
        }
    }

    /**
     * Appends one 120 by 40 dp row and returns this so calls can be chained; a null
     * visibilityEvent leaves the row always visible.
     */
    public ReorderDialog addOption(String icon, @NonNull String text, @NonNull Runnable clickCallback, @Nullable MutableLiveData<Boolean> visibilityEvent) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(ImageUriUtil.loadDrawable(icon));
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(20), DimenUtil.dpToPx(20));
        iconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        iconLayoutParams.leftMargin = DimenUtil.dpToPx(20);
        layout.addView(imageView, iconLayoutParams);

        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(14);
        textView.setTextColor(Color.parseColor("#EE000000"));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textLayoutParams.leftMargin = DimenUtil.dpToPx(4);
        layout.addView(textView, textLayoutParams);

        layout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Dismisses first, so the menu is closed by the time the callback runs.
                ReorderDialog.this.dismiss();
                clickCallback.run();
            }
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(120), DimenUtil.dpToPx(40));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        contentLayout.addView(layout, layoutParams);

        if (visibilityEvent != null) {
            VisibilityObserver observer = new VisibilityObserver(layout);
            visibilityObservers.add(new Pair<>(visibilityEvent, observer));
            visibilityEvent.observe(this, observer);
        }
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Re-registers observers removed by an earlier dismiss; LiveData ignores a repeat with the
        // same owner, so the first show adds no second registration.
        for (Pair<MutableLiveData<Boolean>, VisibilityObserver> entry : visibilityObservers) {
            entry.first.observe(this, entry.second);
        }
        // Once RESUMED, the observers become active and receive each LiveData's current value,
        // setting each row's visibility.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    /**
     * Replaces the 50 dp default; the offset is in pixels, not dp.
     */
    public void setYOffset(int offset) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.y = offset;
        getWindow().setAttributes(layoutParams);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
