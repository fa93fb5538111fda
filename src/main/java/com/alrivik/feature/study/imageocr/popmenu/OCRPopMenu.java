/*
 * A floating OCR action menu. A FrameLayout holds a padded vertical menuLayout, and inside it an
 * itemContainer with a rounded background holds rows of icon-and-title items. setData splits the
 * items into rows of four or five with thin dividers between them, and each item gets a click
 * listener built from this menu and that item. showWithAnimation fades menuLayout in over 300 ms
 * with listeners that receive a copy of the target box. positionMenu moves menuLayout above or
 * below that box, kept within this view and the content box. hideWithAnimation fades out only
 * while isShowing holds, and static helpers let other package classes reach private state and
 * steps.
 */
package com.alrivik.feature.study.imageocr.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.alrivik.ui.prodialog.ThemeAware;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.RoundRectDrawable;
import dimen.DimenUtil;
import glide.GlideRequestManager;
import anim.AnimationCallback;
import menu.MenuItemData;

import java.util.List;

public class OCRPopMenu extends FrameLayout implements OCRMenu, ThemeAware {
    private LinearLayout itemContainer;
    private ItemClickListener callback;
    /**
     * When set, its bottom is the limit that the below-target position must stay under; otherwise
     * this view's height is used.
     */
    private Rect contentBox;
    private LinearLayout menuLayout;
    /**
     * Set when the menu is built; changed only through setCreateTime.
     */
    private long createTime = System.currentTimeMillis();

    public OCRPopMenu(@NonNull Context context) {
        super(context);
        menuLayout = new LinearLayout(getContext());
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        menuLayout.setPadding(DimenUtil.dpToPx(12.0F), 0, DimenUtil.dpToPx(12.0F), DimenUtil.dpToPx(8.0F));
        addView(menuLayout, menuParams);
        itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        menuLayout.addView(itemContainer, containerParams);
        // Sets the item background once at build time; later theme changes replace it.
        onThemeChanged();
    }

    static ItemClickListener getCallback(OCRPopMenu menu) {
        return menu.callback;
    }

    static LinearLayout getMenuLayout(OCRPopMenu menu) {
        return menu.menuLayout;
    }

    static long getCreateTime(OCRPopMenu menu) {
        return menu.createTime;
    }

    static void setCreateTime(OCRPopMenu menu, long time) {
        menu.createTime = time;
    }

    static void doRemoveSelf(OCRPopMenu menu) {
        menu.removeSelf();
    }

    static void doPositionMenu(OCRPopMenu menu, RectF targetBounds, boolean showAboveView) {
        menu.positionMenu(targetBounds, showAboveView);
    }

    /**
     * When detached, getParent is null, so the call throws and is caught, and nothing happens.
     */
    private void removeSelf() {
        try {
            ((ViewGroup) getParent()).removeView(this);
        } catch (Exception e) {
            // not attached to a parent
        }
    }

    @Override
    public void onThemeChanged() {
        itemContainer.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(8.0F), 0xE6000000));
    }

    @Override
    public void setCallback(ItemClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void setData(@NonNull List<MenuItemData> items) {
        itemContainer.removeAllViews();
        int size = items.size();
        int div = 5;
        // div is 4 when size % 5 is 1 or 2, else 5. Examples: 6 items give rows of 4 and 2. 7
        // items give 4 and 3. 8 items give 5 and 3. 11 items give 4, 4 and 3. An empty list leaves
        // the container empty.
        if (items.size() % 5 == 1 || items.size() % 5 == 2) {
            div = 4;
        }
        int separator = (int) Math.ceil((float) size / div);
        for (int i = 0; i < separator; i++) {
            // The end index is cut by min(...), so only the last row can be shorter than div.
            List<MenuItemData> list = items.subList(i * div, i * div + Math.min(size - i * div, div));
            View menuItemGroup = createMenuItemGroup(list);
            LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(70.0F));
            groupParams.leftMargin = DimenUtil.dpToPx(5.0F);
            groupParams.rightMargin = DimenUtil.dpToPx(5.0F);
            itemContainer.addView(menuItemGroup, groupParams);
            // Dividers go only between rows, never after the last one.
            if (i != separator - 1) {
                View divider = new View(getContext());
                divider.setBackgroundColor(0x19EEEEEE);
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(1.0F));
                dividerParams.leftMargin = DimenUtil.dpToPx(20.0F);
                dividerParams.rightMargin = DimenUtil.dpToPx(20.0F);
                itemContainer.addView(divider, dividerParams);
            }
        }
    }

    private View createMenuItemGroup(List<MenuItemData> list) {
        LinearLayout group = new LinearLayout(getContext());
        group.setOrientation(LinearLayout.HORIZONTAL);
        group.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < list.size(); i++) {
            MenuItemData menuItemData = list.get(i);
            // Null entries are skipped, so a row can hold fewer views than its slice of the list.
            if (menuItemData == null) {
                continue;
            }
            View view = createMenuItem(menuItemData);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setMinimumWidth(DimenUtil.dpToPx(55.0F));
            group.addView(view, params);
        }
        return group;
    }

    private View createMenuItem(MenuItemData item) {
        LinearLayout menuLayout = new LinearLayout(getContext());
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView ivIcon = new ImageView(getContext());
        // An icon id of −1 means no resource; then a non-empty URL is loaded, or else the icon
        // stays blank.
        if (item.getIconResId() != -1) {
            ((GlideRequestManager) Glide.with(getContext())).loadResource(item.getIconResId()).into(ivIcon);
        } else {
            if (!TextUtils.isEmpty(item.getIconUrl())) {
                ((GlideRequestManager) Glide.with(getContext())).loadUrl(item.getIconUrl()).into(ivIcon);
            }
        }
        LinearLayout.LayoutParams ivImageParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(20.0F), DimenUtil.dpToPx(20.0F));
        ivImageParams.bottomMargin = DimenUtil.dpToPx(4.0F);
        menuLayout.addView(ivIcon, ivImageParams);
        final TextView textView = new TextView(getContext());
        textView.setText(item.getTitle());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(13.0F));
        textView.setTextColor(Color.WHITE);
        textView.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams tvLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        menuLayout.addView(textView, tvLabelParams);
        // The listener gets this menu and the item; getCallback exposes the stored callback to
        // package classes.
        menuLayout.setOnClickListener(new BackupActionIconClickListener(this, item));
        return menuLayout;
    }

    public void showWithAnimation(RectF rectF, boolean hasOneLine, AnimationCallback callback) {
        // The copy keeps later changes to the caller's RectF from reaching the listener.
        RectF box = new RectF(rectF);
        // Both listeners stay on menuLayout's shared animator until hideWithAnimation replaces
        // them.
        menuLayout.animate().setListener(new BackClickListener(this, callback)).setUpdateListener(new BookCaptureProcessor(this, box, hasOneLine));
        menuLayout.setVisibility(View.VISIBLE);
        // Starting at alpha 0 makes isShowing false until the fade passes 0.7.
        menuLayout.setAlpha(0f);
        menuLayout.animate().alpha(1f).setDuration(300).start();
    }

    private void positionMenu(RectF targetBounds, boolean showAboveView) {
        // A null target leaves the menu where it is.
        if (targetBounds == null) {
            return;
        }

        float[] position = calculateMenuPosition(targetBounds, showAboveView);
        menuLayout.setTranslationX(position[0]);
        menuLayout.setTranslationY(position[1]);
    }

    private float[] calculateMenuPosition(RectF targetBounds, boolean showAboveView) {
        int[] viewLoc = new int[2];
        // Target bounds are in window coordinates; subtracting this view's window location turns
        // them into local offsets. This relies on sizes already being measured.
        getLocationInWindow(viewLoc);
        int popWidth = menuLayout.getMeasuredWidth();
        int popHeight = menuLayout.getMeasuredHeight();
        int popWidthHalf = popWidth / 2;
        int parentWidth = this.getMeasuredWidth();
        int parentHeight = this.getMeasuredHeight();
        float menuX = targetBounds.centerX() - viewLoc[0] - popWidthHalf;
        float menuY = targetBounds.top - viewLoc[1] - popHeight;
        // The 10 dp gap below the target is added only when showAboveView is false.
        float downY = showAboveView ? (targetBounds.bottom - viewLoc[1]) : (targetBounds.bottom - viewLoc[1]) + DimenUtil.dpToPx(10.0F);

        // Example: with parent width 360 and menu width 200, a menuX of 250 becomes 160, and a
        // menuX of −20 becomes 0.
        if (menuX < 0 || menuX + popWidth > parentWidth) {
            if (menuX < 0) {
                menuX = 0;
            } else {
                menuX = parentWidth - popWidth;
            }
        }

        //处理垂直方向位置
        int boundHeight = contentBox != null ? contentBox.bottom : parentHeight;
        float finalY;
        // Above the target wins when menuY > 0, and exactly 0 counts as no room. Example: view at
        // window y 100, target top 300, menu height 80 gives 120, above the target. With a target
        // top of 150 it gives −30, so the menu goes below if that start is under the bound.
        if (menuY > 0) {
            finalY = menuY;
        } else if (downY < boundHeight) {
            finalY = downY;
        } else {
            // Neither spot fits, so the menu is centered horizontally 10 dp from the top, which
            // overrides the clamp above.
            menuX = (float) parentWidth / 2 - popWidthHalf;
            finalY = DimenUtil.dpToPx(10.0F);
        }
        return new float[]{menuX, finalY};
    }

    public void hideWithAnimation(AnimationCallback callback) {
        // When not showing, nothing animates and the callback is never called.
        if (isShowing()) {
            // Clearing the update listener set in showWithAnimation keeps it from running during
            // the fade-out.
            menuLayout.animate().setUpdateListener(null).setListener(new AppBarOffsetListener(this, callback));
            menuLayout.animate().alpha(0f).setDuration(300).start();
        }
    }

    public boolean isShowing() {
        // A menu still fading in below 0.7 alpha counts as hidden, so hideWithAnimation then does
        // nothing.
        return isAttachedToWindow() && menuLayout.getAlpha() > 0.7f;
    }

    @Override
    public void setOCRContentBox(Rect rect) {
        // Stores the Rect as given, so later changes by the caller show up in
        // calculateMenuPosition.
        contentBox = rect;
    }
}
