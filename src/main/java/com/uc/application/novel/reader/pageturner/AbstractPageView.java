/*
 * Base view for one reader page. At construction it computes content and footer offsets from theme
 * dimensions and screen mode. It draws the page background into pageRect from either a bitmap or a
 * drawable, and leaves page content to subclasses through setPageData. A hidden text-link overlay
 * and two hidden text views are added as children. Callers position the page vertically with
 * setPageTop, which moves pageRect's top edge and redraws; the offset getters report zero for the
 * page at index 0.
 */
package com.uc.application.novel.reader.pageturner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.BarHeightUtils;

import com.bririlin.browser.R;
import com.uc.application.novel.readerbusiness.ui.widget.HorizontalPageTextLinkView;

import novel.publishguide.ReaderUICallback;

import novel.reader.layout.EmptyReaderState;
import novel.reader.layout.ReaderLayoutHelper;

import quark.novel.util.ScreenUtils;
import quark.novel.util.ThemeDrawables;

public abstract class AbstractPageView extends FrameLayout {
    /**
     * Negative vertical offset that places the footer row above the bottom edge. For example, a
     * 40px footer with a 10px battery body and a 1px stroke gives a 12px battery, a centering
     * offset of 14 and a footerOffset of -26.
     */
    protected final int footerOffset;
    public EmptyReaderState pageData;
    /**
     * Source rectangle covering the whole background bitmap, used to scale it into pageRect.
     */
    protected Rect bitmapBounds;
    protected Bitmap bgBitmap;
    protected Drawable bgDrawable;
    protected int contentLeft;
    protected int contentXOffset;
    protected int contentYOffset;
    protected Paint paint;
    /**
     * Page 0 gets zero from both content-offset getters.
     */
    protected int pageIndex;
    protected Rect pageRect;
    protected HorizontalPageTextLinkView textLinkView;

    public abstract void setPageData(EmptyReaderState pageData);

    public AbstractPageView(Context context, int pageIndex) {
        super(context);

        contentYOffset = 0;
        contentXOffset = 0;
        bgBitmap = null;
        bitmapBounds = new Rect();
        paint = new Paint();
        contentLeft = 0;

        this.pageIndex = pageIndex;
        
        // 初始化 pageRect - 页面边界矩形
        ReaderLayoutHelper.getInstance().getClass();
        ReaderLayoutHelper.getInstance().getClass();
        // Starts empty, so the background has no area until its bounds are set; within this class
        // only setPageTop changes it.
        this.pageRect = new Rect(0, 0, 0, 0);

        // 创建文本链接覆盖层
        this.textLinkView = new HorizontalPageTextLinkView(getContext());
        addView(this.textLinkView);
        // The overlay is attached but stays hidden until something makes it visible.
        this.textLinkView.setVisibility(View.GONE);

        TextView batteryTextView = new TextView(getContext());
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text is 12dp; these views are not kept in
        // fields and stay hidden.
        batteryTextView.setTextSize(1, 12.0f);
        addView(batteryTextView);
        batteryTextView.setVisibility(View.GONE);

        TextView progressTextView = new TextView(getContext());
        progressTextView.setTextSize(1, 12.0f);
        addView(progressTextView);
        progressTextView.setVisibility(View.GONE);
        
        ThemeDrawables.getThemeFloat(R.dimen.novel_reader_simple_horizon_padding);
        ThemeDrawables.getThemeFloat(R.dimen.novel_reader_page_margin_left);
        ThemeDrawables.getThemeFloat(R.dimen.novel_battery_body_width);
        ThemeDrawables.getThemeFloat(R.dimen.novel_battery_head_width);
        ThemeDrawables.getThemeFloat(R.dimen.novel_battery_margin_right);
        
        // 初始化内容边距
        this.contentYOffset = (int) ThemeDrawables.getThemeFloat(R.dimen.novel_reader_page_margin_top);
        this.contentLeft = (int) ThemeDrawables.getThemeFloat(R.dimen.novel_reader_page_margin_left);
        
        int footerHeight = (int) ThemeDrawables.getThemeFloat(R.dimen.novel_reader_footer_height);
        
        // 电池高度 = body高度 + 两侧描边宽度
        int batteryBodyHeight = (int) ThemeDrawables.getThemeFloat(R.dimen.novel_battery_body_height);
        int batteryStrokeWidth = (int) ThemeDrawables.getThemeFloat(R.dimen.novel_battery_stroke_width);
        int batteryHeight = batteryBodyHeight + batteryStrokeWidth * 2;
        
        // 垂直居中偏移 - (footerHeight - batteryHeight) / 2
        int verticalCenterOffset = (int) ((footerHeight - batteryHeight) / 2.0f);
        
        // 最终底部偏移 = 0 - footerHeight + 垂直居中偏移
        this.footerOffset = 0 - footerHeight + verticalCenterOffset;
        
        // On tablets the top content offset also clears the status bar.
        if (ScreenUtils.isTabletMode()) {
            this.contentYOffset += BarHeightUtils.getStatusBarHeight();
        }
        
        // Phone mode shifts content horizontally by the status bar height; every other mode uses
        // no horizontal offset.
        if (ScreenUtils.isPhoneMode()) {
            // contentXOffset = statusBarHeight
            BarHeightUtils.getStatusBarHeight();
            BarHeightUtils.getStatusBarHeight();
            this.contentXOffset = BarHeightUtils.getStatusBarHeight();
        } else {
            ThemeDrawables.getThemeFloat(R.dimen.novel_reader_simple_horizon_padding);
            ThemeDrawables.getThemeFloat(R.dimen.novel_reader_page_margin_left);
            ThemeDrawables.getThemeFloat(R.dimen.novel_battery_body_width);
            ThemeDrawables.getThemeFloat(R.dimen.novel_battery_margin_right);
            this.contentXOffset = 0;
        }
    }

    public void setIDalmeRiaUICallback(ReaderUICallback readerUICallback) {
    }

    public void setDirty(boolean forceRelayout) {
    }

    public void setBatteryColor(int param) {
        invalidate();
    }

    /**
     * A null drawable is ignored. For a BitmapDrawable the bitmap and its full-size bounds are
     * kept, and any earlier bgDrawable stays as the fallback. Any other drawable clears the
     * bitmap, so that drawable is drawn instead.
     */
    public void setBgDrawable(Drawable drawable) {
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                this.bgBitmap = ((BitmapDrawable) drawable).getBitmap();
                int width = this.bgBitmap.getWidth();
                int height = this.bgBitmap.getHeight();
                this.bitmapBounds.set(0, 0, width, height);
            } else {
                this.bgBitmap = null;
                this.bgDrawable = drawable;
            }
            invalidate();
        }
    }

    protected void drawBackground(Canvas canvas) {
        Bitmap bitmap = this.bgBitmap;
        Rect rect = this.pageRect;
        // A missing or recycled bitmap falls back to the drawable, since drawing a recycled bitmap
        // throws. The theme background color drawable is created lazily when no drawable was ever
        // set.
        if (bitmap == null || bitmap.isRecycled()) {
            if (this.bgDrawable == null) {
                this.bgDrawable = new ColorDrawable(ThemeDrawables.getThemeColor("novel_reader_background_color1"));
            }
            this.bgDrawable.setBounds(rect);
            this.bgDrawable.draw(canvas);
            return;
        }
        // Scales the whole bitmap into pageRect with the shared paint.
        canvas.drawBitmap(this.bgBitmap, this.bitmapBounds, rect, this.paint);
    }

    protected void drawOverlay(Canvas canvas) {
        // Without page data no overlay is drawn.
        if (this.pageData == null) {
            return;
        }

        this.pageData.getClass();
        this.pageData.getClass();
        this.pageData.getClass();

        canvas.save();
        canvas.translate(this.contentLeft, this.footerOffset);
        canvas.restore();
    }

    public int getContentYOffset() {
        if (this.pageIndex == 0) {
            return 0;
        }
        return this.contentYOffset;
    }

    public int getContentXOffset() {
        if (this.pageIndex == 0) {
            return 0;
        }
        return this.contentXOffset;
    }

    /**
     * Only the top edge moves; the redraw shows the background at the new position.
     */
    public void setPageTop(int top) {
        this.pageRect.top = top;
        invalidate();
    }

    public int getPageTop() {
        return this.pageRect.top;
    }
}
