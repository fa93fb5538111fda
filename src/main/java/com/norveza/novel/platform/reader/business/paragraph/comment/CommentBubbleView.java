/*
 * Builds a small FrameLayout bubble that shows a paragraph's comment count next to an icon, sized
 * and padded to sit on a text row. createBubbleView builds and configures the bubble from a
 * ParagraphInfo. The view then colors itself from the current skin and colors itself again on skin
 * changes while attached. When the reader signals exposure, it reports one exposure event with the
 * paragraph id and count, and onInvisible re-arms that report for the next exposure.
 */
package com.norveza.novel.platform.reader.business.paragraph.comment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.api.ExposureListener;
import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.business.paragraph.bean.ParagraphInfo;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import java.util.HashMap;

import b60.SkinAware;

/**
 * 段落评论气泡View
 */
public class CommentBubbleView extends FrameLayout implements ExposureListener, SkinAware {

    private TextView bubbleText;
    private ImageView bubbleIcon;
    private ParagraphInfo paragraphInfo;
    private ReadBookInfo bookInfo;

    /**
     * Set by the first onExposed and cleared by onInvisible, so repeated exposure callbacks in
     * between report only once.
     */
    private boolean exposed = false;

    public CommentBubbleView(Context context) {
        super(context);
        // Inflating with attachToRoot true adds the layout's children directly to this
        // FrameLayout, so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_comment_bubble_view,this,true);
        setClipChildren(false);
        bubbleText = findViewById(R.id.tv_comment_bubble);
        bubbleIcon = findViewById(R.id.iv_comment_bubble);
    }

    /**
     * Width is 29dp for hot paragraphs, dropping to 24dp when 29dp in pixels is wider than the
     * screen width minus pageRightWidth. Other paragraphs always get 24dp, and the height is
     * always 24dp.
     */
    public static View createBubbleView(Context context, ReadBookInfo readBookInfo,
                                        @NonNull ParagraphInfo paragraphInfo, int pageRightWidth, int rowHeight) {
        CommentBubbleView bubbleView = new CommentBubbleView(context);
        int mScreenWidth = DensityUtils.getScreenWidth(context);
        int mMaxWidth = mScreenWidth - pageRightWidth;
        int width;
        if (paragraphInfo.isHotParagraph()) {
            width = DensityUtils.dip2px(context, 29);
            if (width > mMaxWidth) {
                width = DensityUtils.dip2px(context, 24);
            }
        } else {
            width = DensityUtils.dip2px(context, 24);
        }
        int height =  DensityUtils.dip2px(context, 24);

        bubbleView.paragraphInfo = paragraphInfo;
        bubbleView.bookInfo = readBookInfo;
        int commentCount = paragraphInfo.getCommentCount();
        String commentCountText;
        // Counts above 999 show as "999+". Counts above 99 use an 8dp font and smaller ones 9dp;
        // for example 1500 shows "999+" at 8, 100 shows "100" at 8, and 99 shows "99" at 9.
        if (commentCount > 999) {
            commentCountText = "999+";
        } else {
            commentCountText = String.valueOf(commentCount);
        }
        TextView bubbleText = bubbleView.bubbleText;
        bubbleText.setText(commentCountText);
        bubbleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, commentCount > 99 ? 8 : 9);

        String paragraphId = paragraphInfo.getParagraphId();

        // Applies colors and typeface now, because the skin listener is only registered once the
        // view is attached.
        bubbleView.onSkinUpdate();

        // Equal padding on every side centers the bubble in a box that grows by the row/bubble
        // difference. For example, a rowHeight of 90px and a height of 72px give padding 9 and a
        // layout of (width+18) by 90. An odd difference loses one pixel to integer division.
        int padding = Math.abs(rowHeight - height) / 2;
        bubbleView.setPadding(padding, padding, padding, padding);
        bubbleView.setLayoutParams(new FrameLayout.LayoutParams(width + 2 * padding, height + 2 * padding));
        // Lets the bubble's content draw into the padding area.
        bubbleView.setClipToPadding(false);

        return bubbleView;
    }

    @Override
    public void onInvisible() {
        // Clearing the flag lets the next onExposed report again.
        exposed = false;
        if (paragraphInfo == null) {
            return;
        }
        String paragraphId = paragraphInfo.getParagraphId();
        int commentCount = paragraphInfo.getCommentCount();
        int hashCode = hashCode();
    }

    @Override
    public void onExposed() {
        if (exposed) {
            return;
        }
        // The flag is set before the null check, so a bubble with no paragraph is marked exposed
        // without reporting anything.
        exposed = true;
        if (paragraphInfo == null) {
            return;
        }
        String paragraphId = paragraphInfo.getParagraphId();
        int commentCount = paragraphInfo.getCommentCount();
        int hashCode = hashCode();

        if (paragraphInfo != null) {
            // The event carries para_id and num (the count as a string).
            // ReadReportHelper.addSpmParams adds its entries for "para_comment_bubble"/"expo",
            // then the event is sent asynchronously with the book info.
            HashMap<String, String> params = new HashMap<>();
            params.put("para_id", paragraphInfo.getParagraphId());
            params.put("num", paragraphInfo.getCommentCount() + "");
            ReadReportHelper.addSpmParams(params, "para_comment_bubble", "expo");
            ReadReportHelper.reportEventWithBookAsync("para_comment_bubble_expo", bookInfo, params);
        }
    }

    public boolean isExposed() {
        return exposed;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach means only attached bubbles receive skin
        // changes.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void onSkinUpdate() {
        // Reading the color resource on each update picks up the current skin's value.
        int textColor = getResources().getColor(R.color.R_CO_32);
        bubbleText.setTextColor(textColor);
        // Typeface.create with a numeric weight exists only from API 28 (P), so older versions
        // fake bold on the paint instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Typeface typeface = Typeface.create(Typeface.DEFAULT, 600, false);
            bubbleText.setTypeface(typeface);
        } else {
            bubbleText.getPaint().setFakeBoldText(true);
        }
        bubbleText.setMaxLines(1);
        Drawable bubbleDrawable = getResources().getDrawable(R.drawable.icon_paragraph_comment_bubble);
        // SRC_IN keeps the icon's shape but replaces its color with the text color, so the icon
        // and the count match.
        bubbleDrawable.setColorFilter(
                        textColor, PorterDuff.Mode.SRC_IN);
        bubbleIcon.setBackground(bubbleDrawable);
    }
}
