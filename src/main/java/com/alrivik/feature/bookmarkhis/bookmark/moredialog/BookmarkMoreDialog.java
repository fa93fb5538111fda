/*
 * Lays out a bottom menu dialog as rows added to BaseProDialog. The first row is an optional
 * header for a bookmark or folder (icon, bold title, grey subtitle and divider). Next comes a list
 * view with up to five entries, then a second list view for the rest when there are more than
 * five, with spacer Views between the rows. Taps reach the caller only after setActionListener is
 * called. It wraps the caller's listener in one select listener per row, and each select listener
 * dismisses the dialog before forwarding the action int.
 */
package com.alrivik.feature.bookmarkhis.bookmark.moredialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView;
import com.alrivik.chat_native.share.UI4SmallSelectItemView;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import util.DimenUtil;

import java.util.List;

public class BookmarkMoreDialog extends BaseProDialog {
    /**
     * Holds at most five entries, or the whole list when it has five or fewer.
     */
    private List<UI4ItemSelectListView.MenuItem2> firstItems;
    private List<UI4ItemSelectListView.MenuItem2> secondItems;
    private final UI4ItemSelectListView selectView;
    /**
     * Stays null unless there are more than five entries, which is why onThemeChange and
     * setActionListener check it.
     */
    private UI4ItemSelectListView secondView;

    /**
     * list must be non-null because its size is read. A null bean replaces the header with a 30dp
     * spacer.
     */
    public BookmarkMoreDialog(Context context, BookmarkBean bookmarkBean, List<UI4ItemSelectListView.MenuItem2> list) {
        super(context);
        RelativeLayout.LayoutParams layoutParams;
        TextView textView;
        if (bookmarkBean != null) {
            // The header is 107dp tall and spans the width.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(107.0f));
            DialogCommandTarget addNewRow = addNewRow();
            RelativeLayout relativeLayout = new RelativeLayout(context);
            int iconSize = DimenUtil.dpToPx(18.0f);
            int sideMargin = DimenUtil.dpToPx(30.0f);
            int boxSize = DimenUtil.dpToPx(32.0f);
            ImageView imageView = null;
            FrameLayout frameLayout = null;
            // A folder shows its icon directly in a 32dp box. A bookmark gets an 18dp icon centred
            // on a 32dp grey rounded background with a 16dp radius on every corner, which is half
            // the box, so the background is a circle.
            if (bookmarkBean.isFolder()) {
                imageView = new ImageView(context);
                imageView.setId(View.generateViewId());
                if (bookmarkBean.getIcon() != null) {
                    imageView.setImageDrawable(bookmarkBean.getIcon());
                }
                layoutParams = new RelativeLayout.LayoutParams(boxSize, boxSize);
                layoutParams.leftMargin = sideMargin;
                // The box size is reused as the top margin, so the icon starts 32dp below the
                // header top.
                layoutParams.topMargin = boxSize;
                relativeLayout.addView(imageView, layoutParams);
            } else {
                frameLayout = new FrameLayout(context);
                frameLayout.setId(View.generateViewId());
                int radius = DimenUtil.dpToPx(16.0f);
                frameLayout.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("page_bg_grey")));
                ImageView imageView2 = new ImageView(context);
                FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(iconSize, iconSize);
                layoutParams3.gravity = Gravity.CENTER;
                frameLayout.addView(imageView2, layoutParams3);
                if (bookmarkBean.getIcon() != null) {
                    imageView2.setImageDrawable(bookmarkBean.getIcon());
                }
                layoutParams = new RelativeLayout.LayoutParams(boxSize, boxSize);
                layoutParams.leftMargin = sideMargin;
                layoutParams.topMargin = boxSize;
                relativeLayout.addView(frameLayout, layoutParams);
            }
            textView = new TextView(context);
            textView.setId(View.generateViewId());
            RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The title uses the same 32dp top margin, so its top lines up with the icon's.
            layoutParams4.topMargin = boxSize;
            layoutParams4.leftMargin = DimenUtil.dpToPx(12.0f);
            layoutParams4.rightMargin = sideMargin;
            textView.setSingleLine();
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Pixels, because dpToPx has already converted the size.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f));
            textView.setTextColor(ResourceUtil.getColor("text_black"));
            textView.setText(bookmarkBean.getTitle());
            // Exactly one of imageView and frameLayout was created, and each gets a generated id
            // so that rules can point at it.
            layoutParams4.addRule(RelativeLayout.RIGHT_OF, imageView != null ? imageView.getId() : frameLayout.getId());
            relativeLayout.addView(textView, layoutParams4);
            TextView textView3 = new TextView(context);
            RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams5.rightMargin = sideMargin;
            textView3.setSingleLine();
            textView3.setEllipsize(TextUtils.TruncateAt.END);
            textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0f));
            textView3.setTextColor(ResourceUtil.getColor("text_grey2"));
            textView3.setText(bookmarkBean.getSubtitle());
            // The subtitle sits under the title with their left edges aligned.
            layoutParams5.addRule(RelativeLayout.ALIGN_LEFT, textView.getId());
            layoutParams5.addRule(RelativeLayout.BELOW, textView.getId());
            relativeLayout.addView(textView3, layoutParams5);
            View view = new View(context);
            RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(0.5f));
            view.setBackgroundColor(ResourceUtil.getColor("line_onpage"));
            layoutParams6.leftMargin = sideMargin;
            layoutParams6.rightMargin = sideMargin;
            layoutParams6.bottomMargin = DimenUtil.dpToPx(20.0f);
            // The 0.5dp divider sits 20dp above the bottom of the header.
            layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeLayout.addView(view, layoutParams6);
            addNewRow.addView(relativeLayout, layoutParams2);
        } else {
            LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(30.0f));
            addNewRow().addView(new View(context), layoutParams7);
        }
        // The top row holds the first five entries, or all of them.
        UI4ItemSelectListView uI4ItemSelectListView = new UI4ItemSelectListView(context, UI4SmallSelectItemView.class);
        this.selectView = uI4ItemSelectListView;
        uI4ItemSelectListView.setExpectFillCount(5);
        this.selectView.setSelectable(false);
        DialogCommandTarget addNewRow2 = addNewRow();
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addNewRow2.addView(this.selectView, layoutParams8);
        // More than five items spill over into a second row
        if (list.size() > 5) {
            LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(20.0f));
            addNewRow().addView(new View(context), layoutParams9);
            // subList returns views backed by the caller's list, so that list must not be
            // structurally changed while the dialog shows them. For example, 8 entries give 5 in
            // the top row (0 to 4) and 3 below (5 to 7).
            this.firstItems = list.subList(0, 5);
            this.secondItems = list.subList(5, list.size());
            UI4ItemSelectListView uI4ItemSelectListView2 = new UI4ItemSelectListView(context, UI4SmallSelectItemView.class);
            this.secondView = uI4ItemSelectListView2;
            uI4ItemSelectListView2.setExpectFillCount(5);
            this.secondView.setSelectable(false);
            this.secondView.setDivideEqually(false);
            DialogCommandTarget addNewRow3 = addNewRow();
            LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            addNewRow3.addView(this.secondView, layoutParams10);
            this.secondView.setData(this.secondItems, -1);
        } else {
            this.firstItems = list;
        }
        this.selectView.setData(this.firstItems, -1);
        LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(40.0f));
        // A 40dp spacer closes the dialog below the last menu row.
        addNewRow().addView(new View(context), layoutParams11);
    }

    /**
     * Refreshes the list views after the base theme change; the second view is skipped when it was
     * never created.
     */
    @Override
    public void onThemeChange() {
        super.onThemeChange();
        this.selectView.onThemeChanged();
        UI4ItemSelectListView uI4ItemSelectListView = this.secondView;
        if (uI4ItemSelectListView != null) {
            uI4ItemSelectListView.onThemeChanged();
        }
    }

    /**
     * Each row gets its own select listener, and both forward to the same caller listener; a
     * second row exists only with more than five entries.
     */
    public void setActionListener(AbsProDialog.DialogActionListener dialogActionListener) {
        this.selectView.setSelectedItemListener(new FirstListSelectListener(this, dialogActionListener));
        UI4ItemSelectListView uI4ItemSelectListView = this.secondView;
        if (uI4ItemSelectListView != null) {
            uI4ItemSelectListView.setSelectedItemListener(new SecondListSelectListener(this, dialogActionListener));
        }
    }
}
