package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * The title bar of the app's pages: a back icon or text at the left, a centred title (or any
 * view put into the centre container) and an icon or text at the right. A click on the left or
 * the right side goes to the listeners with the menu item set for that side, so one listener can
 * serve several bar states (back, cancel, select all, ...).
 */
public class TitleBar extends FrameLayout implements ThemeChangeListener {

    /** What the left side stands for; its id tells the listener which action to take. */
    public interface LeftMenuItem {
        int getItemId();
    }

    /** What the right side stands for. */
    public interface RightMenuItem {
        int getItemId();
    }

    /** A left item as the click listeners see it. */
    public interface LeftItem extends LeftMenuItem {
    }

    /** A left item as the windows that handle the bar state see it. */
    public interface ItemType extends LeftItem {
    }

    /** The back action of the bar as the windows that close on it see it. */
    public interface ActionItem extends ItemType {
    }

    /** A right item as the click listeners see it. */
    public interface RightItem extends RightMenuItem {
    }

    public interface TitleBarListener {
        void onLeftMenuClick(TitleBar titleBar, View view, LeftMenuItem item);

        void onRightMenuClick(TitleBar titleBar, View view, RightMenuItem item);
    }

    public interface MenuItemClickListener {
        void onLeftMenuItemClick(TitleBar titleBar, View view, LeftMenuItem item);

        void onRightMenuItemClick(TitleBar titleBar, View view, RightMenuItem item);
    }

    public interface OnTitleBarClickListener {
        void onLeftClick(TitleBar titleBar, View view, LeftItem item);

        void onRightClick(TitleBar titleBar, View view, RightItem item);
    }

    /** Item id of the default back action. */
    public static final int ITEM_BACK = 0;

    private final LinearLayout mBar;
    private final LinearLayout mLeftZone;
    private final ImageView mLeftIcon;
    private final TextView mLeftText;
    private final FrameLayout mCenterContainer;
    private final TextView mTitle;
    private final LinearLayout mRightZone;
    private final ImageView mRightIcon;
    private final TextView mRightText;

    private LeftMenuItem mLeftItem = () -> ITEM_BACK;
    private RightMenuItem mRightItem = () -> ITEM_BACK;
    private TitleBarListener mListener;
    private MenuItemClickListener mMenuItemClickListener;
    private OnTitleBarClickListener mClickListener;
    /** Views a page adds at the end of the left zone and the start of the right zone; null: none. */
    private View mLeftExtra;
    private View mRightExtra;

    public TitleBar(Context context) {
        super(context);
        int pad = ResourceUtil.dpToPx(12f);
        int iconSize = ResourceUtil.dpToPx(24f);

        mBar = new LinearLayout(context);
        mBar.setOrientation(LinearLayout.HORIZONTAL);
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        mBar.setPadding(pad, 0, pad, 0);
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.dpToPx(48f)));

        mLeftZone = new LinearLayout(context);
        mLeftZone.setGravity(Gravity.CENTER_VERTICAL);
        mLeftIcon = new ImageView(context);
        mLeftIcon.setImageDrawable(ResourceUtil.getIconDrawable("back.svg"));
        mLeftZone.addView(mLeftIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
        mLeftText = new TextView(context);
        mLeftText.setVisibility(GONE);
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(15f));
        mLeftZone.addView(mLeftText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mLeftZone.setOnClickListener(this::onLeftClick);
        mBar.addView(mLeftZone, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mCenterContainer = new FrameLayout(context);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(17f));
        mCenterContainer.addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBar.addView(mCenterContainer, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        mRightZone = new LinearLayout(context);
        mRightZone.setGravity(Gravity.CENTER_VERTICAL);
        mRightIcon = new ImageView(context);
        mRightIcon.setVisibility(GONE);
        mRightZone.addView(mRightIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
        mRightText = new TextView(context);
        mRightText.setVisibility(GONE);
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(15f));
        mRightZone.addView(mRightText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mRightZone.setOnClickListener(this::onRightClick);
        mBar.addView(mRightZone, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        onThemeChanged();
    }

    // ---- listeners ----

    public void setMenuItemListener(TitleBarListener listener) {
        mListener = listener;
    }

    public void setTitleBarListener(TitleBarListener listener) {
        mListener = listener;
    }

    public void setOnActionListener(MenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        mClickListener = listener;
    }

    private void onLeftClick(View v) {
        LeftMenuItem item = mLeftItem;
        if (mListener != null) {
            mListener.onLeftMenuClick(this, v, item);
        }
        if (mMenuItemClickListener != null) {
            mMenuItemClickListener.onLeftMenuItemClick(this, v, item);
        }
        if (mClickListener != null) {
            LeftItem left = item instanceof LeftItem ? (LeftItem) item : item::getItemId;
            mClickListener.onLeftClick(this, v, left);
        }
    }

    private void onRightClick(View v) {
        RightMenuItem item = mRightItem;
        if (mListener != null) {
            mListener.onRightMenuClick(this, v, item);
        }
        if (mMenuItemClickListener != null) {
            mMenuItemClickListener.onRightMenuItemClick(this, v, item);
        }
        if (mClickListener != null) {
            RightItem right = item instanceof RightItem ? (RightItem) item : item::getItemId;
            mClickListener.onRightClick(this, v, right);
        }
    }

    // ---- left side ----

    /** Sets the left icon (none when null) and what a click on the left side means. */
    public void setLeftMenu(Drawable icon, LeftMenuItem item) {
        mLeftItem = item != null ? item : () -> ITEM_BACK;
        setLeftIcon(icon);
    }

    public void setLeftIcon(Drawable icon) {
        mLeftIcon.setImageDrawable(icon);
        mLeftIcon.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public void setLeftImage(Drawable icon) {
        setLeftIcon(icon);
    }

    public void setBackIcon(Drawable icon) {
        setLeftIcon(icon);
    }

    public void setLeftText(CharSequence text) {
        mLeftText.setText(text);
        mLeftText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setLeftPadding(int padding) {
        mBar.setPadding(padding, mBar.getPaddingTop(), mBar.getPaddingRight(), mBar.getPaddingBottom());
    }

    public ImageView getLeftIconView() {
        return mLeftIcon;
    }

    public ImageView getLeftIcon() {
        return mLeftIcon;
    }

    public TextView getLeftTextView() {
        return mLeftText;
    }

    // ---- centre ----

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public TextView getTitleView() {
        return mTitle;
    }

    public FrameLayout getCenterContainer() {
        return mCenterContainer;
    }

    public void setTitleMarginLeft(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCenterContainer.getLayoutParams();
        lp.leftMargin = margin;
        mCenterContainer.setLayoutParams(lp);
        mTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
    }

    // ---- right side ----

    /** Sets the right icon (none when null) and what a click on the right side means. */
    public void setRightMenu(Drawable icon, RightMenuItem item) {
        mRightItem = item != null ? item : () -> ITEM_BACK;
        setRightIcon(icon);
    }

    public void setRightIcon(Drawable icon) {
        mRightIcon.setImageDrawable(icon);
        mRightIcon.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public void setRightText(CharSequence text) {
        mRightText.setText(text);
        mRightText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /** Replaces the extra views of the left and right zones; null removes one. */
    public void setExtraViews(View left, View right) {
        if (mLeftExtra != null) {
            mLeftZone.removeView(mLeftExtra);
        }
        if (mRightExtra != null) {
            mRightZone.removeView(mRightExtra);
        }
        mLeftExtra = left;
        mRightExtra = right;
        if (left != null) {
            mLeftZone.addView(left);
        }
        if (right != null) {
            mRightZone.addView(right, 0);
        }
    }

    public void setRightVisible(boolean visible) {
        mRightZone.setVisibility(visible ? VISIBLE : GONE);
    }

    public ImageView getRightIcon() {
        return mRightIcon;
    }

    public TextView getRightText() {
        return mRightText;
    }

    public View getRightMenuView() {
        return mRightIcon;
    }

    public View getRightItemView() {
        return mRightZone;
    }

    // ---- the bar ----

    /** The bar row itself (48 dp high). */
    public LinearLayout getBarView() {
        return mBar;
    }

    public LinearLayout getBarLayout() {
        return mBar;
    }

    public LinearLayout getBarContent() {
        return mBar;
    }

    public View getContentView() {
        return this;
    }

    public View getView() {
        return this;
    }

    /** The title bar's outermost layout: the bar itself, as for {@link #getContentView()}. */
    public View getRootLayout() {
        return this;
    }

    /** Back to the default look: back icon, no left text, nothing at the right. */
    public void applyDefaultStyle() {
        setLeftMenu(ResourceUtil.getIconDrawable("back.svg"), () -> ITEM_BACK);
        setLeftText(null);
        setRightMenu(null, () -> ITEM_BACK);
        setRightText(null);
        onThemeChanged();
    }

    /** Lays the bar out again after its views were changed from outside. */
    public void initLayout() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onThemeChanged() {
        setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_White"));
        mTitle.setTextColor(ResourceUtil.getColor("Text_Black"));
        mLeftText.setTextColor(ResourceUtil.getColor("Text_Black"));
        mRightText.setTextColor(ResourceUtil.getColor("Text_Black"));
    }
}
