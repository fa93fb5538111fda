/*
 * Renders one top menu entry of the reader as an optional icon beside a bold title, built from a
 * ReaderCell kept in the base class's menuItem field. setMenuItem2 must be called first. It
 * inflates the layout, finds the icon and title views, sets a wrap-width size 44 dp high with dp
 * padding, and then calls bindMenuItem. The view registers for shelf events while attached, but
 * only if the item is a MenuItemHolder with a click listener. A shelf insertion then posts a task
 * that calls that listener with the new shelf item.
 */
package com.uc.application.novel.reader.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import application.ApplicationProvider;
import bookshelf.ShelfListenerRegistry;
import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.setting.view.TopBaseMenu;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.model.domain.ShelfItem;
import com.ucweb.common.util.thread.ThreadManager;
import density.DensityUtils;
import app.reader.layout.ReaderCell;
import menuitem.MenuItemHolder;
import novel.shelf.listener.ShelfItemListener;
import app.skin2.SkinUtils;

public class QuarkTopMenuView extends TopBaseMenu implements ShelfItemListener {

    /**
     * Found in setMenuItem2 together with iconView3; both stay null until that call, and
     * bindMenuItem relies on them.
     */
    private TextView titleView;

    private ImageView iconView3;

    public QuarkTopMenuView(@NonNull Context context) {
        super(context);
    }

    public QuarkTopMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QuarkTopMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onItemInserted(ShelfItem shelfItem) {
        // The listener call is posted through ThreadManager instead of running in the shelf
        // callback; menuItem is checked when the task runs, not when it is posted.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (menuItem == null) {
                    return;
                }
                if (menuItem instanceof MenuItemHolder) {
                    MenuItemHolder.MenuClickListener listener = ((MenuItemHolder) menuItem).getMenuClickListener();
                    if (listener != null) {
                        listener.onMenuClick(QuarkTopMenuView.this, (MenuItemHolder) menuItem, shelfItem);
                    }
                }
            }
        });
    }

    @Override
    public void onItemRemoved(ShelfItem shelfItem) {

    }

    @Override
    public void onItemUpdated(ShelfItem shelfItem) {

    }

    @Override
    protected void bindMenuItem(ReaderCell menuItem) {
        if (menuItem == null) {
            return;
        }

        // ReaderCell fields are read as they stand: minHeight as the text color resource, weight
        // as the icon resource and minWidth as the text size, with -1 meaning unset for each.
        int textColorResId = menuItem.minHeight;
        int iconResId = menuItem.weight;
        Drawable iconDrawable;

        // A set icon resource wins. Otherwise the cell's background drawable is tinted with the
        // text color, or with R_CO_13 from the application's skin context when no text color is
        // set. For example, weight -1 and minHeight -1 give the background tinted with R_CO_13.
        if (iconResId != -1) {
            iconDrawable = getContext().getResources().getDrawable(iconResId);
        } else {
            iconDrawable = menuItem.getBackground();

            if (iconDrawable != null) {
                if (textColorResId != -1) {
                    SkinHelper.tintDrawable(iconDrawable, SkinHelper.getSkinContext(getContext()).getResources().getColor(textColorResId));
                } else {
                    SkinHelper.tintDrawable(iconDrawable, SkinUtils.getSkinContext(ApplicationProvider.getApplication()).getResources().getColor(R.color.R_CO_13));
                }
            }
        }

        // The icon shows only when there is both a drawable and bounds, and it is resized only
        // when both bounds entries are positive; for example, bounds {0, 24} keeps the current
        // size.
        if (iconDrawable != null && menuItem.bounds != null) {
            iconView3.setVisibility(View.VISIBLE);
            if (menuItem.bounds[0] > 0 && menuItem.bounds[1] > 0) {
                ViewGroup.LayoutParams params = iconView3.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(menuItem.bounds[0], menuItem.bounds[1]);
                } else {
                    params.width = menuItem.bounds[0];
                    params.height = menuItem.bounds[1];
                }
                updateViewLayout(iconView3, params);
            }
            iconView3.setImageDrawable(iconDrawable);
        } else {
            iconView3.setVisibility(View.GONE);
        }
        if (textColorResId != -1) {
            titleView.setTextColor(SkinHelper.getSkinContext(getContext()).getResources().getColor(textColorResId));
        }

        int textSizeResId = menuItem.minWidth;
        if (textSizeResId != -1) {
            // The value goes straight to TextView.setTextSize, which reads it as scaled pixels.
            titleView.setTextSize(textSizeResId);
        }
        // The title is always bold and is hidden when it is null or empty.
        titleView.setTypeface(null, Typeface.BOLD);
        String title = menuItem.title;
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // Clickability follows the cell's visible field.
        setClickable(menuItem.visible);
    }

    public void setMenuItem2(ReaderCell menuTop) {
        if (menuTop == null) {
            return;
        }
        menuItem = menuTop;
        LayoutInflater.from(getContext()).inflate(R.layout.view_top_menu_horizontal, this, true);
        iconView3 = findViewById(R.id.iv_menu_icon);
        titleView = findViewById(R.id.tv_menu_title);
        // Size is set as LinearLayout params, 44 dp high and wrap-content wide.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , DensityUtils.dpToPx(44f));
        setLayoutParams(layoutParams);

        int marginLeft = 10;
        int marginRight = 10;

        // A MenuItemHolder supplies its own horizontal padding in dp, where -1 falls back to 10
        // dp; for example, left -1 and right 16 give 10 dp and 16 dp. Vertical padding is fixed at
        // 4 dp.
        if (menuTop instanceof MenuItemHolder) {
            marginLeft = ((MenuItemHolder) menuTop).getPaddingLeftDp();
            marginRight = ((MenuItemHolder) menuTop).getPaddingRightDp();
            marginLeft = marginLeft == -1 ? 10 : marginLeft;
            marginRight = marginRight == -1 ? 10 : marginRight;
        }

        setPadding(DensityUtils.dpToPx(marginLeft), DensityUtils.dpToPx(4f), DensityUtils.dpToPx(marginRight), DensityUtils.dpToPx(4f));

        bindMenuItem(menuTop);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for shelf events only when there is a click listener to call;
        // onDetachedFromWindow unregisters whether or not registration happened.
        if (menuItem != null && (menuItem instanceof MenuItemHolder)) {
            MenuItemHolder.MenuClickListener listener = ((MenuItemHolder) menuItem).getMenuClickListener();
            if (listener != null) {
                ShelfListenerRegistry.register(this);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ShelfListenerRegistry.unregister(this);
    }
}
