/*
 * Builds a strip that shows one of two rows stacked in the same frame: a row of gray placeholder
 * bars, or a tips text beside a small AI edit button. A click on the button first checks whether
 * the view model has a current image path. Without one, it shows a toast chosen by network state.
 * With one, it posts null to the AI command controller's command LiveData and reports the click.
 * setDividerVisible picks which row shows, and both rows are visible until it is called.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.network.NetworkUtil;

import scan.edit.support.AiCommandController;
import dimen.DimenUtil;

public class PaperAiEditEntry extends FrameLayout {
    private View dividerRow;
    private View tipsRow;
    private CyleRioViewModel viewModel;
    private AiCommandController entryCallback;

    /**
     * Builds no children and leaves viewModel and entryCallback null; only the three-argument
     * constructor creates the rows that setDividerVisible switches.
     */
    public PaperAiEditEntry(@NonNull Context context) {
        super(context);
    }

    public PaperAiEditEntry(@NonNull Context context, @NonNull final CyleRioViewModel viewModel, @NonNull AiCommandController entryCallback) {
        super(context);
        this.viewModel = viewModel;
        this.entryCallback = entryCallback;

        dividerRow = new LinearLayout(getContext());
        ((LinearLayout) dividerRow).setOrientation(LinearLayout.HORIZONTAL);
        // The 10dp top and 12dp right insets match the tips row, where the button has a 10dp top
        // margin and its wrapper has 12dp right padding, so the bars line up with the button.
        dividerRow.setPadding(0, DimenUtil.dpToPx(10f), DimenUtil.dpToPx(12f), 0);

        final View dash1 = new View(getContext());
        dash1.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(4f), 0xFFF5F5F7));
        ViewGroup.LayoutParams dash1LP = new ViewGroup.LayoutParams(DimenUtil.dpToPx(139f), DimenUtil.dpToPx(22f));
        ((LinearLayout) dividerRow).addView(dash1, dash1LP);

        final View dash2 = new View(getContext());
        // Zero width with weight 1 makes this spacer take all the width left after the 139dp and
        // 73dp bars, which pushes the second bar to the right edge.
        LinearLayout.LayoutParams dash2LP = new LinearLayout.LayoutParams(0, DimenUtil.dpToPx(1f));
        dash2LP.weight = 1;
        ((LinearLayout) dividerRow).addView(dash2, dash2LP);

        final View dash3 = new View(getContext());
        dash3.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(4f), 0xFFF5F5F7));
        ViewGroup.LayoutParams dash3LP = new ViewGroup.LayoutParams(DimenUtil.dpToPx(73f), DimenUtil.dpToPx(22f));
        ((LinearLayout) dividerRow).addView(dash3, dash3LP);

        tipsRow = new LinearLayout(getContext());
        ((LinearLayout) tipsRow).setOrientation(LinearLayout.HORIZONTAL);

        final TextView textView = new TextView(getContext());
        textView.setTextColor(0xff666666);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f));
        textView.setText(ResourceUtil.getString(R.string.paper_edit_ai_entry_tips));
        // Weight 1 lets the tips text fill the width the button leaves free, which keeps the
        // button at the right end.
        LinearLayout.LayoutParams textViewLP = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLP.weight = 1;
        textViewLP.topMargin = DimenUtil.dpToPx(10f);
        ((ViewGroup) tipsRow).addView(textView, textViewLP);

        final FrameLayout aiEditEntry = new FrameLayout(getContext());

        final LinearLayout entry = new LinearLayout(getContext());
        // An 11dp radius on a 22dp tall button gives fully rounded ends.
        int radius = DimenUtil.dpToPx(11f);
        entry.setBackground(ResourceUtil.createRoundRectBackground(radius, radius, radius, radius, 0xFFF5F5F7));
        final LinearLayout.LayoutParams entryLP = new LinearLayout.LayoutParams(DimenUtil.dpToPx(74f), DimenUtil.dpToPx(22f));
        entry.setGravity(Gravity.CENTER);
        entryLP.topMargin = DimenUtil.dpToPx(10f);
        // The listener is on the wrapper, not the 74dp by 22dp button, so taps on the 42dp tall
        // wrapper and its 12dp right padding also count.
        aiEditEntry.setPadding(0, 0, DimenUtil.dpToPx(12f), 0);
        aiEditEntry.setOnClickListener(v -> {
            // isShowImageInvalid is true when a current image path exists, so this branch runs
            // when there is none. With a network connection it shows the invalid-image message,
            // otherwise the other message, and then it stops.
            if (!isShowImageInvalid()) {
                if (NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.paper_edit_ai_image_invalid), Toast.LENGTH_SHORT);
                } else {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CyleRioWindowManager_c68d0f18), Toast.LENGTH_SHORT);
                }
                return;
            }
            // Both the controller and its tracking event must exist; otherwise the click neither
            // posts a command nor reports anything.
            if (entryCallback == null || entryCallback.getTrackingEvent() == null) return;
            entryCallback.getCommandLiveData().postValue(null);
            entryCallback.getTrackingEvent().onAskAiEntranceClick();
        });
        aiEditEntry.addView(entry, entryLP);
        {
            final ImageView prefix = new ImageView(getContext());
            prefix.setImageResource(R.drawable.ai_edit_entry_prefix);
            entry.addView(prefix, new LinearLayout.LayoutParams(DimenUtil.dpToPx(14f), DimenUtil.dpToPx(12f)));

            final TextView editText = new TextView(getContext());
            editText.setText(ResourceUtil.getString(R.string.paper_edit_ai_entry_title));
            // Typeface.create with a numeric weight exists only from API 28, so older versions
            // keep the default weight for the title.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                editText.setTypeface(Typeface.create(Typeface.DEFAULT, 500, false));
            }
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f));
            editText.setTextColor(0xDB000000);
            LinearLayout.LayoutParams ip3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ip3.leftMargin = DimenUtil.dpToPx(1f);
            entry.addView(editText, ip3);

            final ImageView suffix = new ImageView(getContext());
            suffix.setImageResource(R.drawable.ai_edit_entry_suffix);
            entry.addView(suffix, new LinearLayout.LayoutParams(DimenUtil.dpToPx(14f), DimenUtil.dpToPx(14f)));
        }

        ((ViewGroup) tipsRow).addView(aiEditEntry, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(42f)));

        // As children of a FrameLayout, both rows sit at the same top-left position and overlap
        // unless setDividerVisible hides one.
        addView(dividerRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(tipsRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private boolean isShowImageInvalid() {
        // TextUtils.isEmpty treats null as empty, so a null path also counts as having no image.
        return !TextUtils.isEmpty(viewModel.getCurrentImagePath());
    }

    /**
     * true shows the placeholder bars and hides the tips and button; false does the reverse.
     */
    public void setDividerVisible(boolean show) {
        if (show) {
            dividerRow.setVisibility(VISIBLE);
            tipsRow.setVisibility(GONE);
        } else {
            dividerRow.setVisibility(GONE);
            tipsRow.setVisibility(VISIBLE);
        }
    }
}
