/*
 * RecyclerView that installs its own horizontal GalleryLayoutManager the first time it is attached
 * to a window and passes that manager's position changes to onCenterItemChanged for subclasses.
 * Outside calls to setLayoutManager have no local effect, so the manager is set only through
 * super.setLayoutManager during attach, and galleryLayoutManager is null before the first attach
 * unless a subclass sets it.
 */
package com.alrivik.feature.study.home.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import wd2.PerfTrace;

/**
 * 扩展RecyclerView
 */
public class CenterScrollRecyclerView extends RecyclerView {
    private static transient ISurgeon $surgeonFlag;

    /**
     * 布局管理器
     */
    protected GalleryLayoutManager galleryLayoutManager;

    public CenterScrollRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public CenterScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hook for subclasses; the base version does nothing beyond the dispatch.
     */
    protected void onCenterItemChanged(int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, position});
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else if(galleryLayoutManager == null){
            galleryLayoutManager = new GalleryLayoutManager(RecyclerView.HORIZONTAL);
            galleryLayoutManager.attach(this);
            super.setLayoutManager(galleryLayoutManager);
            // Each change is traced as a tab scroll before the subclass hook runs.
            galleryLayoutManager.setOnPositionChangeListener(position -> {
                PerfTrace.onTabScroll();
                onCenterItemChanged(position);
            });
        }
    }

    /**
     * 布局管理器固定为GalleryLayoutManager，忽略外部设置
     */
    @Deprecated
    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, layout});
        }
    }

    public interface OnPositionChangeListener {
        void onPositionChanged(int position);
    }
}
