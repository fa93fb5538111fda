/*
 * Renders one suggestion as a rounded card holding a thumbnail, a bold title and subtitle, and a
 * trailing arrow, and turns a tap on the card into a pinned URL load. The constructor builds the
 * view tree with fixed dp sizes and applies the theme. setData stores the item and fills in the
 * text and image. The click handler reads the stored item, so it acts on whatever setData last
 * received.
 */
package com.alrivik.feature.searchpage.associate;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import glidemodule.GlideRequests;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririlin.browser.R;
import com.alrivik.feature.searchpage.main.SearchPageStat;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionItem;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import appcontext.AppContextHolder;

import util.DimenUtil;

import messaging.MessageBus;

public class TokenAssociateView extends FrameLayout {
    private ImageView arrowIcon;
    private TextView titleView;
    private TextView subtitleView;
    private RelativeLayout container;
    private FrameLayout thumbnailFrame;
    private ImageView thumbnail;
    /**
     * Null until setData is called. The click handler checks it, so taps before data arrives, or
     * after setData(null), do nothing.
     */
    private SuggestionItem item;

    public TokenAssociateView(@NonNull Context context) {
        super(context);
        // The same 20dp inset serves as the card's side margins and as the thumbnail frame's left
        // margin.
        int margin = DimenUtil.dpToPx(20);
        container = new RelativeLayout(getContext());
        // The card is 100dp tall with a 20dp bottom margin, so it needs 120dp of vertical space
        // inside this frame.
        LayoutParams param = new LayoutParams(
                LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(100));
        param.leftMargin = margin;
        param.rightMargin = margin;
        param.bottomMargin = DimenUtil.dpToPx(20);
        addView(container, param);
        RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(
                DimenUtil.dpToPx(60), DimenUtil.dpToPx(60));
        thumbnailFrame = new FrameLayout(getContext());
        // The generated ids let the text container refer to the frame and the arrow in its
        // RIGHT_OF and LEFT_OF rules.
        thumbnailFrame.setId(View.generateViewId());
        rParam.addRule(RelativeLayout.CENTER_VERTICAL);
        rParam.leftMargin = margin;
        container.addView(thumbnailFrame, rParam);

        rParam = new RelativeLayout.LayoutParams(
                DimenUtil.dpToPx(36), DimenUtil.dpToPx(36));
        thumbnail = new ImageView(getContext());
        thumbnail.setId(View.generateViewId());
        thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        rParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // The 32dp left margin centers the 36dp image in the 60dp frame: 20 + (60 - 36) / 2 = 32.
        // The image is a sibling of the frame, not its child, so it only overlaps it.
        rParam.leftMargin = DimenUtil.dpToPx(32);
        container.addView(thumbnail, rParam);

        rParam = new RelativeLayout.LayoutParams(
                DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        arrowIcon = new ImageView(getContext());
        arrowIcon.setId(View.generateViewId());
        rParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // Pinned to the card's right edge with 16dp to spare. The 7dp left margin keeps the text
        // column from touching the arrow.
        rParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rParam.leftMargin = DimenUtil.dpToPx(7);
        rParam.rightMargin = DimenUtil.dpToPx(16);
        container.addView(arrowIcon, rParam);

        LinearLayout textContainer = new LinearLayout(getContext());
        textContainer.setOrientation(LinearLayout.VERTICAL);
        rParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // Together with RIGHT_OF below, this limits the text column to the space between the frame
        // and the arrow. Long titles and subtitles are then cut at the end by the single-line
        // ellipsis.
        rParam.addRule(RelativeLayout.LEFT_OF, arrowIcon.getId());
        rParam.addRule(RelativeLayout.RIGHT_OF, thumbnailFrame.getId());
        rParam.leftMargin = DimenUtil.dpToPx(16);
        container.addView(textContainer, rParam);

        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleView = new TextView(getContext());
        // dpToPx has already converted the size, so it is passed as raw pixels to avoid a second
        // scaling.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine(true);
        textContainer.addView(titleView, param2);

        param2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subtitleView = new TextView(getContext());
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10));
        subtitleView.setTypeface(Typeface.DEFAULT_BOLD);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setSingleLine(true);
        param2.topMargin = DimenUtil.dpToPx(6);
        textContainer.addView(subtitleView, param2);

        container.setOnClickListener(v -> {
            if (item != null) {
                WebWindowParams params = new WebWindowParams();
                // Only the URL and isPinned are filled in, and the message's two int arguments are
                // 0.
                params.url = item.url;
                params.isPinned = true;
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL,
                        0, 0, params);
                // After requesting the load, the handler asks for the keyboard to be hidden and
                // then reports the click with the tapped item.
                MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD);
                SearchPageStat.reportTokenSuggestionClick(item);
            }
        });
        onThemeChanged();
    }

    /**
     * Private and called only from the constructor, so the colors and the arrow icon are resolved
     * once per view.
     */
    private void onThemeChanged() {
        container.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(16),
                DimenUtil.dpToPx(16), DimenUtil.dpToPx(16), DimenUtil.dpToPx(16), ResourceUtil.getColor("onpage_bg_white")));
        thumbnailFrame.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(12),
                DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), ResourceUtil.getColor("button_grey")));
        titleView.setTextColor(ResourceUtil.getColor("text_black"));
        subtitleView.setTextColor(ResourceUtil.getColor("text_grey2"));
        arrowIcon.setImageDrawable(ResourceUtil.getSvgDrawable("open_sub_setting.svg"));
    }

    public void setData(SuggestionItem item) {
        this.item = item;
        // A null item is stored, but the previous title, subtitle and image stay on screen.
        if (item == null) {
            return;
        }
        titleView.setText(item.title);
        // Items whose sugMode is "token" get a fixed prompt as subtitle instead of their URL; any
        // other mode, null included, shows the URL. The thumbnail request uses the application
        // context, so it follows the app's lifecycle rather than this view's. One folder drawable
        // serves as both placeholder and error image, and the disk cache keeps the transformed
        // resource.
        subtitleView.setText("token".equals(item.sugMode) ? "点击打开口令识别内容" : item.url);
        ((GlideRequests) Glide.with(AppContextHolder.getContext())).load(item.icon).skipMemoryCache(false)
              .diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.utoken_folder_icon).error(R.drawable.utoken_folder_icon).into(thumbnail);
    }
}
