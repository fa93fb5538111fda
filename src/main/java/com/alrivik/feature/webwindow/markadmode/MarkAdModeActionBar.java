/*
 * Bottom action bar for mark-ad mode with three buttons, reset, mark ad and preview, each
 * forwarding its click to one ActionBarListener method when a listener is set. The constructor
 * wires the clicks and applies white text and icons on a dark background. setMarkedAdCount and
 * setPreviewState later update the mark title and the preview label and icon. Both updaters queue
 * their work with post, so they can be called from any thread and before a listener exists.
 */
package com.alrivik.feature.webwindow.markadmode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class MarkAdModeActionBar extends FrameLayout {
    /**
     * Inflated during field initialization, which follows super(context); every field below looks
     * up its view in this tree, so those fields must stay declared after rootView.
     */
    private ViewGroup rootView = (ViewGroup) LayoutInflater.from(getContext())
            .inflate(R.layout.layout_mark_ad_mode_action_bar, this);
    private View container = rootView.findViewById(R.id.container);

    private View resetButton = rootView.findViewById(R.id.btn_reset);
    private ImageView resetIcon = rootView.findViewById(R.id.iv_reset);
    private TextView resetText = rootView.findViewById(R.id.tv_reset);

    private View markAdButton = rootView.findViewById(R.id.btn_mark_ad);
    private TextView markAdTitle = rootView.findViewById(R.id.tv_mark_ad_title);
    private TextView markAdSubTitle = rootView.findViewById(R.id.tv_mark_ad_sub_title);

    private View previewButton = rootView.findViewById(R.id.btn_preview);
    private ImageView previewIcon = rootView.findViewById(R.id.iv_preview);
    private TextView previewText = rootView.findViewById(R.id.tv_preview);

    private ActionBarListener listener;

    public MarkAdModeActionBar(Context context) {
        super(context);

        // Puts the preview label and icon into the non-preview state; the change runs later
        // through post, not during construction.
        setPreviewState(false);

        // consume clicks on the bar itself
        rootView.setOnClickListener((view) -> {
        });
        // The null check lets clicks arrive before setListener without failing; such clicks are
        // dropped, and the reset and preview handlers below follow the same rule.
        markAdButton.setOnClickListener((view) -> {
            if (listener != null) {
                listener.onMarkAdClick();
            }
        });
        resetButton.setOnClickListener((view) -> {
            if (listener != null) {
                listener.onResetClick();
            }
        });
        previewButton.setOnClickListener((view) -> {
            if (listener != null) {
                listener.onPreviewClick();
            }
        });

        container.setBackgroundColor(ResourceUtil.getColor("default_background_dark"));
        int iconColor = ResourceUtil.getColor("white_constant");
        resetText.setTextColor(iconColor);
        markAdTitle.setTextColor(iconColor);
        // The subtitle uses the same white at half alpha so it reads as secondary text.
        markAdSubTitle.setTextColor(ResourceUtil.getColorWithAlpha(iconColor,0.5f));
        previewText.setTextColor(iconColor);

        resetIcon.setImageDrawable(ResourceUtil.getTintedDrawable("icon_reset_mark_ad.png",
                "white_constant"));

        markAdButton.setBackgroundDrawable(
                ResourceUtil.getRoundCornerDrawable(DimenUtil.dpToPx(10), ResourceUtil.getColor("quark_blue")));
    }

    public void setListener(ActionBarListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the count in parentheses after the title and caps it at 99+, so 5 gives "title (5)"
     * and 150 gives "title (99+)"; a zero or negative count shows the bare title.
     */
    public void setMarkedAdCount(int count) {
        post(() -> {
            String text = ResourceUtil.getString(R.string.mark_ad_action_bar_btn_mark_ad_title);
            if (count > 0) {
                text += " (";
                if (count > 99) {
                    text += "99+";
                } else {
                    text += count;
                }
                text += ")";
                markAdTitle.setText(text);
            } else {
                markAdTitle.setText(text);
            }
        });
    }

    /**
     * Swaps both the label and the icon between the exit-preview and preview forms; the icon is
     * tinted with the same white as the reset icon.
     */
    public void setPreviewState(boolean isPreviewing) {
        post(() -> {
            String text = isPreviewing ? ResourceUtil.getString(R.string.mark_ad_action_bar_btn_exit_preview)
                    : ResourceUtil.getString(R.string.mark_ad_action_bar_btn_preview);
            previewText.setText(text);

            String iconName = isPreviewing ? "icon_exit_preview_mark_ad.png"
                    : "icon_preview_mark_ad.png";
            previewIcon.setImageDrawable(ResourceUtil.getTintedDrawable(iconName,
                    "white_constant"));
        });
    }

    /**
     * Click callbacks for the three buttons; setListener replaces any earlier listener, and
     * passing null stops delivery.
     */
    public interface ActionBarListener {
        void onResetClick();

        void onMarkAdClick();

        void onPreviewClick();
    }
}
