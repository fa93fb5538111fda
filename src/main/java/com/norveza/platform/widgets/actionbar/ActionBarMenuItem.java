/*
 * Describes one action-bar menu entry that NovelActionBar turns into a view: an id, an optional
 * order, visibility, an icon or a caller-supplied view, a background, margins and a size. One
 * constructor takes an icon and the other takes a view. getCustomView returns the view from the
 * second constructor, while getView returns whatever setView stored, which NovelActionBar sets to
 * the container it builds. Width and height are used as pixel sizes, while margins are dp values
 * that the bar converts when it lays the item out.
 */
package com.norveza.platform.widgets.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBarMenuItem {

    /**
     * Also used as the tag of the container view, which removeMenuItem searches for.
     */
    protected final int id;
    // 自定义MenuItem在Actionbar中顺序
    protected int order = -1;
    // 是否显示
    protected boolean visible = true;
    private Drawable icon;
    private int rightMargin = 0;
    private int leftMargin = 0;
    /**
     * Zero or less means no explicit size; NovelActionBar only applies positive values.
     */
    private int width;
    private int height;
    /**
     * Set only by the view constructor; a non-null value makes NovelActionBar wrap this view
     * instead of inflating the built-in menu layout.
     */
    private View view;

    private Drawable background;

    /**
     * The container view built by NovelActionBar.addMenuItem, which updateMenuItem reads back.
     */
    private View customView;

    protected Context context;

    public ActionBarMenuItem(Context context, int id, Drawable icon) {
        this.context = context;
        this.id = id;
        this.icon = icon;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public Drawable getBackground() {
        return background;
    }

    public View getCustomView() {
        return view;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getId() {
        return id;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public View getView() {
        return customView;
    }

    /**
     * The setters that return this can be chained; the margin, background, view and visibility
     * setters return nothing.
     */
    public ActionBarMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public ActionBarMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public ActionBarMenuItem setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public ActionBarMenuItem setOrder(int order) {
        this.order = order;
        return this;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setView(View customView) {
        this.customView = customView;
    }

    /**
     * Shows on screen only when the item is first added or after NovelActionBar.updateMenuItem.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(ActionBarMenuItem menuItem);
    }

    public ActionBarMenuItem(Context context, int id, View view) {
        this.context = context;
        this.id = id;
        this.view = view;
    }
}
