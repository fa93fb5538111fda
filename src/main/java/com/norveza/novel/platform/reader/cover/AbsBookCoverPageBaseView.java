/*
 * Base for a cover page view that sits in a FrameLayout. Its owning page passes it cover data and
 * a height through bindData and asks it to redraw for skin changes through refreshViews. The owner
 * also reads the protected header, guide and VIP-angle fields directly.
 */
package com.norveza.novel.platform.reader.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.platform.reader.dataprovider.titlepage.model.CoverInfoData;

public abstract class AbsBookCoverPageBaseView extends FrameLayout {

    protected CoverInfoData coverInfoData;

    protected View headerView;
    protected View turnGuideView;
    protected View guideContainer;
    protected boolean isVipAngle;
    protected TextView titleView;

    public AbsBookCoverPageBaseView(@NonNull Context context) {
        super(context);
    }

    public AbsBookCoverPageBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsBookCoverPageBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Receives the cover data along with the height the owner takes from its own
     * getPageViewHeight.
     */
    protected abstract void bindData(CoverInfoData coverInfoData, int pageViewHeight);

    protected abstract void refreshViews();

    /**
     * Does nothing by default; the owner calls it with the reader on every layout-parameter
     * update.
     */
    protected void setTurnPageGuideText(DalmeRia reader) {
    }

}
