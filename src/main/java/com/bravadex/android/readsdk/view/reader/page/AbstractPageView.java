package com.bravadex.android.readsdk.view.reader.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.api.ReaderParamsHolder;
import com.bravadex.android.readsdk.controller.MarkInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.controller.ReadPosition;
import com.bravadex.android.readsdk.controller.b_2;

import java.util.HashMap;
import java.util.Map;

import app.reader.core.ComposeOptions;
import app.reader.core.MarkInfoProvider;

/**
 * A page of the reader. It is bound to the mark of the page it shows and knows whether that page
 * has been drawn into it. It holds the bitmap the page content is rendered into, sized to the
 * view, and draws it under its children. Subclasses say how tall they are, whether header and
 * footer show over them, and react to being bound, cleared, selected, paused, recycled or
 * destroyed.
 */
public abstract class AbstractPageView extends AbstractPageViewBase implements ComposeOptions, MarkInfoProvider, ReaderParamsHolder {

    protected final Reader reader;
    private boolean markDrawn;
    private boolean selected;
    @Nullable
    private Bitmap pageBitmap;
    @Nullable
    protected ReaderParams readerParams;
    private final Map<String, Object> extraConfig = new HashMap<>();

    public AbstractPageView(@NonNull Context context, Reader reader) {
        super(context);
        this.reader = reader;
        setWillNotDraw(false);
    }

    public Reader getReader() {
        return reader;
    }

    // ---- mark ----

    @Nullable
    @Override
    public b_2 getMarkInfo() {
        return mMarkInfo instanceof b_2 ? (b_2) mMarkInfo : null;
    }

    @Override
    public AbstractPageView getReadPageView() {
        return this;
    }

    @Override
    public void setMarkInfo(b_2 markInfo, boolean drawn) {
        attachMarkInfo(markInfo, drawn);
    }

    /** The page as the provider of its position: binding a position binds the page to it. */
    @Override
    public void setMarkInfo(ReadPosition markInfo, boolean drawn) {
        attachMarkInfo(markInfo != null ? b_2.of(markInfo) : null, drawn);
    }

    /**
     * Binds the page to the mark; drawn says whether its content is already in the page. A new
     * mark is passed to onBindView.
     */
    public void attachMarkInfo(ReadController markInfo, boolean drawn) {
        b_2 mark = markInfo != null ? b_2.of(markInfo) : null;
        boolean changed = mark == null ? mMarkInfo != null : !mark.equals(mMarkInfo);
        mMarkInfo = mark;
        markDrawn = mark != null && drawn;
        if (mark != null) {
            mark.setDrawn(markDrawn);
        }
        if (changed && mark != null) {
            onBindView(mark);
        }
    }

    /** True when the page is bound to the place of the mark. */
    public boolean hasBindMarkInfo(ReadPosition markInfo) {
        return markInfo != null && mMarkInfo != null && mMarkInfo.equals(markInfo);
    }

    /** True when the page is bound to the mark and its content has been drawn. */
    public boolean hasDrawnMarkInfo(ReadPosition markInfo) {
        return markDrawn && hasBindMarkInfo(markInfo);
    }

    /** Forgets that the content was drawn, so the page is drawn again. */
    public void clearDrawnMarkInfo() {
        markDrawn = false;
        b_2 mark = getMarkInfo();
        if (mark != null) {
            mark.setDrawn(false);
            onClearPage(mark);
        }
    }

    /** Called once the content of the mark has been rendered into the page. */
    public void drawPageView(MarkInfo markInfo) {
        if (markInfo == null) {
            return;
        }
        if (!hasBindMarkInfo(markInfo)) {
            attachMarkInfo(markInfo, true);
        }
        markDrawn = true;
        markInfo.setDrawn(true);
        b_2 mark = getMarkInfo();
        if (mark != null) {
            mark.setDrawn(true);
        }
    }

    // ---- bitmap ----

    /** The bitmap the page content is rendered into; null until the view has a size. */
    @Nullable
    public Bitmap getBitmap() {
        return pageBitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        if (pageBitmap == null || pageBitmap.getWidth() != w || pageBitmap.getHeight() != h) {
            Bitmap old = pageBitmap;
            pageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            if (old != null) {
                old.recycle();
            }
            clearDrawnMarkInfo();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Bitmap bitmap = pageBitmap;
        if (bitmap != null && !bitmap.isRecycled() && markDrawn) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        super.dispatchDraw(canvas);
    }

    // ---- configuration the callers read ----

    /** A value the page holds under the key (for example "exclusiveBanner"), or null. */
    @Nullable
    public Object getExtraConfigInfo(String key) {
        beforeGetExtraConfigInfo();
        return extraConfig.get(key);
    }

    public void putExtraConfigInfo(String key, Object value) {
        extraConfig.put(key, value);
    }

    /** Called before an extra config value is read, so the page can bring it up to date. */
    public void beforeGetExtraConfigInfo() {
    }

    /** Height of the page content; the view height unless a page says otherwise. */
    public int getPageViewHeight() {
        return getHeight();
    }

    /** Order among pages of the same place; 0 for a plain page. */
    public int getPriorityType() {
        return 0;
    }

    public boolean isShowHeader() {
        return true;
    }

    public boolean isShowFooter() {
        return true;
    }

    /** Whether the page consumes a fling instead of the reader. */
    public boolean interceptOnFling(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /** Whether the page consumes a scroll instead of the reader. */
    public boolean interceptOnScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /** Whether everything the page shows has been laid out and drawn. */
    public boolean checkPageShowCompleted() {
        return markDrawn;
    }

    /** The view of appended elements of the given kind inside the rect, or null when there is none. */
    @Nullable
    public View getAppendElementList(String kind, ReadController markInfo, Rect rect) {
        return null;
    }

    @Override
    public boolean supportsParamUpdates() {
        return true;
    }

    /** Keeps the new parameters and lays the page out again. */
    @Override
    public void updateParams(@NonNull ReaderParams params) {
        this.readerParams = params;
        clearDrawnMarkInfo();
        requestLayout();
        postInvalidate();
    }

    // ---- lifecycle ----

    /** The page was bound to a new mark. */
    public void onBindView(ReadController markInfo) {
    }

    /** The drawn content of the mark was dropped. */
    public void onClearPage(ReadController markInfo) {
    }

    /** A page turn that involved this page ended. */
    public void onPageTurnEnd(boolean next) {
    }

    public boolean isPageSelected() {
        return selected;
    }

    /** The page became the one the reader shows. */
    public void onPageSelected() {
        if (!selected) {
            selected = true;
            onPageAppear();
        }
    }

    public void onPageUnSelected() {
        if (selected) {
            selected = false;
            onPageDisappear();
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onRecycle() {
    }

    public void onReuse() {
    }

    @Override
    public void onPageRecycle() {
        super.onPageRecycle();
        markDrawn = false;
        mMarkInfo = null;
        onRecycle();
    }

    @Override
    public void onPageReuse() {
        super.onPageReuse();
        onReuse();
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        onDestroy();
    }

    /** Frees the page bitmap; the page is not used again. */
    public void onDestroy() {
        if (reader != null) {
            reader.unregisterParamObserver(this);
        }
        Bitmap bitmap = pageBitmap;
        pageBitmap = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        mMarkInfo = null;
        markDrawn = false;
    }
}
