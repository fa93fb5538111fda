/*
 * Title bar for the group page, with a back icon, a menu icon and a title, all tinted with the CO1
 * skin color. Clicks reach the host window through uiCallback, which must be a
 * ShelfGroupManagerWindow because both click branches cast it to that type. The view listens for
 * skin changes only while it is attached.
 */
package com.uc.application.novel.bookshelf.group;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;

import quark.novel.util.SkinImageUtils;

import b60.SkinAware;

public class ShelfGroupManagerTitleView extends ConstraintLayout implements View.OnClickListener, SkinAware {

    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView titleText;

    private ShelfGroupUiCallback uiCallback;

    /**
     * Every constructor wraps the context with SkinImageUtils.getSkinContext before the layout is
     * inflated in initView.
     */
    public ShelfGroupManagerTitleView(Context context) {
        super(SkinImageUtils.getSkinContext(context));
        initView();
    }

    public ShelfGroupManagerTitleView(Context context, @Nullable AttributeSet attrs) {
        super(SkinImageUtils.getSkinContext(context), attrs);
        initView();
    }

    public ShelfGroupManagerTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(SkinImageUtils.getSkinContext(context), attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates into this view and applies the skin once, so the first frame is already tinted
     * before onAttachedToWindow registers the skin listener.
     */
    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.bookshelf_group_manager_title, this, true);
        leftIcon = root.findViewById(R.id.shelf_group_manager_title_left_icon);
        rightIcon = root.findViewById(R.id.shelf_group_manager_title_right_icon);
        titleText = root.findViewById(R.id.shelf_group_manager_title);
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        applySkin();
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister call in onDetachedFromWindow, so a detached view gets no skin
        // callbacks.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    public void onClick(View v) {
        // Both branches do nothing until setUiCallback has run. The left icon finishes the window
        // with animation unless it is already finishing, and the right icon opens the group menu.
        int id = v.getId();
        if (id == R.id.shelf_group_manager_title_left_icon) {
            if (uiCallback != null) {
                ShelfGroupManagerWindow window = (ShelfGroupManagerWindow) uiCallback;
                if (!window.isFinishing()) {
                    window.finishWindow(true);
                }
            }
        } else if (id == R.id.shelf_group_manager_title_right_icon) {
            if (uiCallback != null) {
                ((ShelfGroupManagerWindow) uiCallback).showGroupMenu();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * A null or empty title is ignored and the current text stays.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    public void setUiCallback(ShelfGroupUiCallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    @Override
    public void applySkin() {
        // Both icons and the text take the same CO1 color, and this runs again on every skin
        // change.
        leftIcon.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO1)));
        rightIcon.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO1)));
        titleText.setTextColor(getResources().getColor(R.color.CO1));
    }
}
