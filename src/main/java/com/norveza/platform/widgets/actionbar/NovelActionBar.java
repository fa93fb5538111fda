/*
 * A RelativeLayout action bar inflated from its own layout, with a left back icon, a left image, a
 * title and a horizontal zone of menu items. addMenuItem builds a view for each ActionBarMenuItem,
 * either wrapping the item's own view or inflating the built-in menu item view. It keeps menuItems
 * and the zone's children in the same order, so a list index is also a child index. Clicks go
 * through MenuItemClickListener to the listener set on the bar. While attached, the bar listens
 * for skin changes, recolours the title and left icons, and then calls refreshMenuIcons.
 */
package com.norveza.platform.widgets.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import java.util.ArrayList;

/**
 * Actionbar，支持添加自定义MenuItem
 */
public class NovelActionBar extends RelativeLayout implements SkinAware {

    protected ImageView leftBackImageView;
    protected ImageView leftImageView;
    private LinearLayout menuZones;
    /**
     * Package-visible so that MenuItemClickListener can read it at click time.
     */
    ActionBarMenuItem.OnMenuItemClickListener menuItemClickListener;
    protected TextView titleTextView;
    /**
     * Kept in the same order as the children of menuZones; addMenuItem relies on this to insert a
     * view at the matching list position.
     */
    private final ArrayList<ActionBarMenuItem> menuItems = new ArrayList<>();
    /**
     * -1 means not set, and getTitleTextColor then falls back to the skin colour R.color.CO1.
     */
    private int dayTitleColor = -1;
    private int nightTitleColor = -1;

    public NovelActionBar(Context context) {
        this(context, null);
    }

    public NovelActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NovelActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching the inflated layout to this bar makes its views children of the bar, so the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.novel_action_bar_layout, this, true);

        leftImageView = (ImageView) findViewById(R.id.left_image_view);
        leftBackImageView = (ImageView) findViewById(R.id.left_back_image_view);
        menuZones = (LinearLayout) findViewById(R.id.titlebar_menu_zones);
        titleTextView = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * 添加MenuItem,支持指定order
     */
    public NovelActionBar addMenuItem(ActionBarMenuItem menuItem) {
        // Stays -1, meaning append, unless the new item has an order and items already exist.
        // Example: with existing orders 1, 3, -1, a new order 2 gets index 1, since 3 is the first
        // larger order. A new order 5 stops at the -1 item and gets index 2, so ordered items stay
        // ahead of unordered ones. Equal orders keep insertion order.
        int insertIndex = -1;
        if (menuItem != null && !menuItems.isEmpty() && menuItem.order > -1) {
            int index = 0;
            for (ActionBarMenuItem actionBarMenuItem : menuItems) {
                if (actionBarMenuItem.order == -1
                        || actionBarMenuItem.order >= 0 && actionBarMenuItem.order > menuItem.order) {
                    insertIndex = index;
                    break;
                }
                index++;
            }
        }
        if (menuZones == null) {
            menuZones = (LinearLayout) findViewById(R.id.titlebar_menu_zones);
        }
        menuZones.setVisibility(VISIBLE);
        View.OnClickListener menuItemClick = new MenuItemClickListener(this, menuItem);
        ViewGroup menuItemView;
        View innerView = menuItem.getCustomView();
        // A caller-supplied view is wrapped in a CustomViewParent that fills the bar's height and
        // carries the item's dp margins converted to pixels.
        if (innerView != null) {
            menuItemView = new CustomViewParent(getContext(), innerView);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            params1.leftMargin = DensityUtils.dpToPx(menuItemView.getContext(), menuItem.getLeftMargin());
            params1.rightMargin = DensityUtils.dpToPx(menuItemView.getContext(), menuItem.getRightMargin());
            int width = menuItem.getWidth();
            if (width > 0) {
                menuItem.setWidth(width);
            }
            int menuHeight = menuItem.getHeight();
            if (menuHeight > 0) {
                menuItem.setHeight(menuHeight);
            }
            menuItemView.setLayoutParams(params1);

            // The inner view is centred vertically in the wrapper and takes the item's width and
            // height in pixels when they are positive.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            if (width > 0) {
                params.width = width;
            }
            if (menuHeight > 0) {
                params.height = menuHeight;
            }
            // A view can have only one parent, so it is detached from any earlier parent first;
            // adding a view that still has a parent throws IllegalStateException.
            if (innerView.getParent() != null && innerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) innerView.getParent()).removeView(innerView);
            }
            innerView.setLayoutParams(params);
            menuItemView.addView(innerView);
        } else {
            Context context = getContext();
            // The built-in layout is inflated before setMenuItem, which looks up its children.
            // onSkinUpdate comes after setMenuItem because it uses the divider that setMenuItem
            // finds.
            NovelActionBarMenu.MenuItemView menuItemViewNew = new NovelActionBarMenu.MenuItemView(context);
            menuItemView = menuItemViewNew;
            LayoutInflater.from(context).inflate(R.layout.novel_action_bar_menu, menuItemView);
            menuItemViewNew.setMenuItem(menuItem);
            menuItemViewNew.onSkinUpdate();
        }
        // The id tag lets removeMenuItem find this view later with findViewWithTag.
        menuItemView.setTag(menuItem.id);
        menuItemView.setOnClickListener(menuItemClick);
        menuItemView.setEnabled(true);
        menuItemView.setVisibility(menuItem.visible ? VISIBLE : GONE);
        // At this point only the custom-view branch has given menuItemView layout params, so these
        // size overrides apply only there; the built-in view gets default params when it is added
        // to the zone.
        if (menuItem.getWidth() > 0) {
            ViewGroup.LayoutParams layoutParams = menuItemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = menuItem.getWidth();
            }
        }
        if (menuItem.getHeight() > 0) {
            ViewGroup.LayoutParams layoutParams = menuItemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = menuItem.getHeight();
            }
        }
        menuItem.setView(menuItemView);
        // Sets aside the children from insertIndex to the end, appends the new view, then re-adds
        // them. Example: children A, B, C with insertIndex 1 end up as A, new, B, C.
        if (insertIndex >= 0) {
            int childCount = menuZones.getChildCount();
            if (childCount > 0) {
                ArrayList<View> views = new ArrayList<>();
                for (int i = insertIndex; i < childCount; i++) {
                    views.add(menuZones.getChildAt(i));
                }
                int size = views.size();
                for (int i = 0; i < size; i++) {
                    menuZones.removeView(views.get(i));
                }
                menuZones.addView(menuItemView);
                for (int i = 0; i < size; i++) {
                    menuZones.addView(views.get(i));
                }
            } else {
                menuZones.addView(menuItemView);
            }
        } else {
            menuZones.addView(menuItemView);
        }
        // The list is updated at the same index so it stays aligned with the zone's children.
        if (insertIndex >= 0) {
            menuItems.add(insertIndex, menuItem);
        } else {
            menuItems.add(menuItem);
        }
        return this;
    }

    /**
     * Returns the first item with the given id, or null; when ids repeat, later items are not
     * found.
     */
    public ActionBarMenuItem findMenuItem(int id) {
        for (ActionBarMenuItem item : menuItems) {
            if (item != null && item.id == id) {
                return item;
            }
        }
        return null;
    }
    /**
     * Picks the night or day override by the current skin mode, and falls back to CO1 from the
     * skin context when that override is -1.
     */
    protected int getTitleTextColor() {
        if (SkinHelper.isNightMode(getContext())) {
            if (nightTitleColor == -1) {
                return SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.CO1);
            }
            return nightTitleColor;
        }
        if (dayTitleColor == -1) {
            return SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.CO1);
        }
        return dayTitleColor;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * 更新MenuItem状态
     */
    public void updateMenuItem(ActionBarMenuItem menuItem) {
        // Reapplies visibility to the view stored in the item. Built-in item views are also
        // rebound to refresh their icon, background and spacing, while wrapped custom views only
        // change visibility.
        if (menuZones != null) {
            View menuView = menuItem.getView();
            if (menuView != null) {
                menuView.setEnabled(true);
                menuView.setVisibility(menuItem.visible ? VISIBLE : GONE);
                if (menuView instanceof NovelActionBarMenu.MenuItemView) {
                    ((NovelActionBarMenu.MenuItemView) menuView).setMenuItem(menuItem);
                }
            }
        }
    }

    /**
     * Empties the zone and the list together so they stay aligned; addMenuItem makes the zone
     * visible again.
     */
    public void clearMenuItems() {
        if (menuZones != null) {
            menuZones.removeAllViews();
            menuZones.setVisibility(GONE);
        }
        menuItems.clear();
    }

    /**
     * Removes the first matching item from the list and the first child tagged with its id.
     */
    public void removeMenuItem(int id) {
        ActionBarMenuItem tempItem = findMenuItem(id);
        if (tempItem != null) {
            menuItems.remove(tempItem);
            if (menuZones != null) {
                View view = menuZones.findViewWithTag(tempItem.id);
                if (view != null) {
                    menuZones.removeView(view);
                }
            }
        }
    }

    /**
     * The sizes are given in dp, converted to pixels, and written into the existing layout params.
     */
    public void setLeftImageSize(float widthDp, float heightDp) {
        leftImageView.getLayoutParams().width = DensityUtils.dpToPx(getContext(), widthDp);
        leftImageView.getLayoutParams().height = DensityUtils.dpToPx(getContext(), heightDp);
    }

    /**
     * Drops the rules that place the title beside the left and right zones and centres it
     * horizontally in the bar.
     */
    public void centerTitle() {
        LayoutParams layoutParams = (LayoutParams) titleTextView.getLayoutParams();
        layoutParams.removeRule(RIGHT_OF);
        layoutParams.removeRule(LEFT_OF);
        layoutParams.addRule(CENTER_HORIZONTAL);
    }

    /**
     * Pass -1 to fall back to the skin colour for that mode; new colours show after applyColors or
     * the next skin update.
     */
    public void setTitleColors(int day, int night) {
        this.dayTitleColor = day;
        this.nightTitleColor = night;
    }

    /**
     * The podcast pages' bar over their coloured header: a white title in both modes, which also
     * tints the back icon (as the podcast play list window sets it).
     */
    public void applyPodcastStyle() {
        // Both modes get the same colour, and applyColors runs at once so the change shows without
        // waiting for a skin update.
        int white = android.graphics.Color.parseColor("#FFFFFE");
        setTitleColors(white, white);
        applyColors();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshing right after registering makes the bar match a skin change made while it was
        // detached.
        SkinHelper.registerSkinListener(SkinHelper.getSkinContext(getContext()), this);
        onSkinUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Paired with the registration in onAttachedToWindow, using the same skin context.
        SkinHelper.unregisterSkinListener(SkinHelper.getSkinContext(getContext()), this);
        super.onDetachedFromWindow();
    }

    public void applyColors() {
        // The title colour also tints both left icons, so the back and left images follow the
        // title in day and night mode.
        titleTextView.setTextColor(getTitleTextColor());
        int tint = getTitleTextColor();
        leftBackImageView.setColorFilter(tint);
        leftImageView.setColorFilter(tint);
    }

    public void setLeftBackArrowVisibility(int visibility) {
        leftBackImageView.setVisibility(visibility);
    }

    public void setLeftBackImageView(Drawable drawable) {
        leftBackImageView.setImageDrawable(drawable);
    }

    public void setLeftBackOnClickListener(OnClickListener onClickListener) {
        // The listener goes on the whole left zone container, not only on the back icon.
        findViewById(R.id.titlebar_left_zones).setOnClickListener(onClickListener);
    }

    public void setLeftImageView(Drawable drawable) {
        leftImageView.setImageDrawable(drawable);
    }

    public void setLeftImageView(int imgResId) {
        leftImageView.setImageResource(imgResId);
    }

    public void setLeftImageViewVisibility(int visibility) {
        leftImageView.setVisibility(visibility);
    }

    public void setOnMenuItemClickListener(ActionBarMenuItem.OnMenuItemClickListener onMenuItemClickListener) {
        this.menuItemClickListener = onMenuItemClickListener;
    }

    public void setTitle(String title) {
        // Null or empty text hides the title view rather than showing a blank title.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
            titleTextView.setVisibility(View.VISIBLE);
        } else {
            titleTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSkinUpdate() {
        applyColors();
        refreshMenuIcons();
    }

    /**
     * Called from onSkinUpdate after the title and left icons are recoloured. Subclasses that tint
     * their own menu icons override it; the built-in menu item views follow the skin themselves.
     */
    protected void refreshMenuIcons() {
    }

    /**
     * Wraps a caller-supplied menu view. setOnClickListener keeps the given listener and registers
     * the wrapper itself, so one click runs that listener and then performClick on the child,
     * which also runs the child's own click listener.
     */
    private static class CustomViewParent extends FrameLayout implements OnClickListener {

        private final View childView;
        private OnClickListener clickListener;

        public CustomViewParent(Context context, View view) {
            super(context);
            this.childView = view;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
            if (childView != null) {
                // 将点击事件 转给 子View
                childView.performClick();
            }
        }

        @Override
        public void setOnClickListener(@Nullable OnClickListener l) {
            clickListener = l;
            super.setOnClickListener(this);
        }
    }
}
