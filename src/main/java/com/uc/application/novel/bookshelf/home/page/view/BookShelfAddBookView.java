/*
 * A rounded card on the bookshelf that lets the user add a local book. The constructor inflates
 * its layout, looks up the background, icon and label, sets a click listener that is handed this
 * view, and applies colours. While the view is attached it is registered as a skin listener, so
 * refreshSkin runs again on theme changes. refreshSkin also runs at construction and on every
 * attach. reportExposure sends the import-local-book exposure event at most once per instance.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import b60.SkinAware;
import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.alrivik.ui.resource.ResourceUtil;
import quark.novel.util.SkinImageUtils;
import util.DimenUtil;
import bookshelf.stat.BookShelfStatHelper;

import java.util.HashMap;

/**
 * 【书架Tab】添加本地书按钮.
 */
@SuppressLint("ViewConstructor")
public class BookShelfAddBookView extends ConstraintLayout implements SkinAware {
    /**
     * Set once in the constructor. Inside this class it is read only by the package-level static
     * getActionDispatcher.
     */
    private final LifecycleDispatcher actionDispatcher;
    private View bgView;
    private ImageView iconView;
    private TextView labelView;
    // 避免重复统计
    private boolean statsReported = false;

    /**
     * Package-private static accessor returning the given view's dispatcher. It does not check
     * view for null.
     */
    static LifecycleDispatcher getActionDispatcher(BookShelfAddBookView view) {
        return view.actionDispatcher;
    }

    public BookShelfAddBookView(Context context, LifecycleDispatcher actionDispatcher) {
        super(context);
        this.actionDispatcher = actionDispatcher;
        LayoutInflater.from(getContext()).inflate(R.layout.novel_bookshelf_addbook, this);

        bgView = findViewById(R.id.view_bg);
        iconView = findViewById(R.id.novel_bookshelf_addbook_img);
        labelView = findViewById(R.id.novel_bookshelf_addbook_txt);
        setOnClickListener(new BookShelfAddBookClickListener(this));

        // Applied here so the card is styled before it is first attached. onAttachedToWindow
        // applies it again.
        refreshSkin();
    }

    /**
     * 统计曝光（引导添加本地书）
     */
    public void reportExposure() {
        // The flag is set before the report and never cleared. Later calls on the same instance
        // send nothing, even after a detach and reattach.
        if (!statsReported) {
            // reporter 避免重复统计 曝光
            statsReported = true;
            HashMap<String, String> extend = new HashMap<>();
            extend.put("location", "bottom");
            extend.put("shelf_entry", "bookstore");
            BookShelfStatHelper.reportImportLocalBookExpose(extend);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Register and unregister both pass the skin context, so each attach is matched by a
        // detach on the same context.
        SkinHelper.registerSkinListener(SkinImageUtils.getSkinContext(getContext()), this);
        // 刷新 皮肤
        refreshSkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(SkinImageUtils.getSkinContext(getContext()), this);
    }

    @Override
    public void refreshSkin() {
        Resources resources = SkinImageUtils.getSkinContext(getContext()).getResources();
        // The icon is chosen from the night-mode flag, not from skin resources, so only a day
        // drawable and a night drawable exist.
        int iconRes = ResourceUtil.isNightMode() ? R.drawable.novel_bookshelf_add_night : R.drawable.novel_bookshelf_add_day;
        iconView.setImageResource(iconRes);
        int textColor = resources.getColor(R.color.CO4);
        labelView.setTextColor(textColor);

        Resources  rs = SkinImageUtils.getSkinContext(getContext()).getResources();
        int backgroundColor = rs.getColor(R.color.CO7);
        // 10dp is converted to pixels and used for all four corners of the background.
        int r = DimenUtil.dpToPx(10.0F);
        Drawable rectDrawable = ResourceUtil.getRoundRectDrawable(r, r, r, r, backgroundColor);
        bgView.setBackground(rectDrawable);
    }
}
