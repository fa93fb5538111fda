/*
 * Holds the built-in menu item view that NovelActionBar inflates for items without their own view,
 * plus a dp-to-pixel helper that converts with the application context. MenuItemView.setMenuItem
 * copies an item's icon, background and left and right margins onto children of the inflated menu
 * layout. onSkinUpdate recolours the divider found in that layout, and the view listens for skin
 * changes while attached to a window.
 */
package com.norveza.platform.widgets.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import appcontext.AppContextHolder;

/**
 * Actionbar菜单
 */
public class NovelActionBarMenu {

    public static class MenuItemView extends LinearLayout implements SkinAware {

        /**
         * Assigned in setMenuItem and used by onSkinUpdate, so setMenuItem must run before the
         * first skin update.
         */
        private View divider;

        public MenuItemView(Context context) {
            super(context);
        }

        public MenuItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Registers with the view's own context, whereas NovelActionBar registers with the
            // skin context.
            SkinHelper.registerSkinListener(getContext(), this);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            SkinHelper.unregisterSkinListener(getContext(), this);
        }

        /**
         * Can be called again on the same view, as updateMenuItem does. Each call rereads the item
         * and resets every part it controls, except the background, which is replaced only when
         * the item has one.
         */
        public void setMenuItem(ActionBarMenuItem item) {
            ImageView iconImgView = (ImageView)findViewById(R.id.novel_action_menu_img);
            LinearLayout menuLayout = (LinearLayout)findViewById(R.id.novel_action_menu_container);
            divider = findViewById(R.id.novel_action_menu_line);
            // The divider is hidden for every item; only its colour follows the skin.
            divider.setVisibility(View.GONE);

            Drawable icon = item.getIcon();
            if (icon != null) {
                // Alpha is forced to 255, fully opaque, each time the item is bound.
                icon.setAlpha(255);
                iconImgView.setImageDrawable(icon);
                iconImgView.setVisibility(View.VISIBLE);
            } else {
                iconImgView.setImageDrawable(null);
                iconImgView.setVisibility(View.GONE);
            }

            Drawable background = item.getBackground();
            if (background != null) {
                // With a background, the icon gets a fixed box of 36 by 32 dp inside the
                // container.
                iconImgView.setLayoutParams(new LayoutParams(dpToPx(36), dpToPx(32)));
                // mutate gives this drawable its own state, so the alpha change does not spread to
                // other drawables from the same resource.
                background.mutate().setAlpha(255);
                menuLayout.setBackground(background);
            }

            View spaceStart = findViewById(R.id.view_space_start);
            // A positive margin is drawn as a spacer view that is that many dp wide and 1 dp high;
            // zero or less hides the spacer.
            if (item.getLeftMargin() > 0) {
                spaceStart.setLayoutParams(new LayoutParams(dpToPx(item.getLeftMargin()), dpToPx(1)));
                spaceStart.setVisibility(View.VISIBLE);
            } else {
                spaceStart.setVisibility(View.GONE);
            }

            View spaceEnd = findViewById(R.id.view_space);
            if (item.getRightMargin() > 0) {
                spaceEnd.setLayoutParams(new LayoutParams(dpToPx(item.getRightMargin()), dpToPx(1)));
                spaceEnd.setVisibility(View.VISIBLE);
            } else {
                spaceEnd.setVisibility(View.GONE);
            }
        }

        @Override
        public void onSkinUpdate() {
            divider.setBackgroundColor(SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.CO6));
        }
    }

    /**
     * Uses the application context, so the result does not depend on which view or activity asks.
     */
    static int dpToPx(float dp) {
        return DensityUtils.dpToPx(AppContextHolder.getAppContext(), dp);
    }
}
