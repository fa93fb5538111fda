/*
 * Holds the state a web-loading view uses for one page: style, page bitmap, URL, three listeners,
 * and the pending uploads, each page model mapped to a future of its Boolean result. Every
 * accessor and release() first checks the instrumentation gate with its own fixed string key; when
 * that key is supported, the dispatch result replaces the field read or write. release() recycles
 * a live bitmap and drops the pending-upload map along with it.
 */
package com.alrivik.feature.study.edit;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageImageView;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.webloading.WebLoadingFlow;
import com.alrivik.feature.study.edit.webloading.WebLoadingView;

import java.util.LinkedHashMap;

import loadingparams.ParamBundle;

public class WebLoadingState extends WebLoadingView.WebLoadingCallback {
    /**
     * Read at the start of every method; if InstrumentAPI.support accepts it for that method's
     * key, the method's own body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    // 风格
    private WebLoadingView.Style style;
    /**
     * This state recycles the bitmap in release(), so a bitmap obtained earlier from getPageBitmap
     * must not be drawn after that.
     */
    private Bitmap pageBitmap;
    private String pageUrl;
    private ParamBundle stateListener;
    private WebLoadingFlow.FlowListener flowListener;
    private StatefulPageImageView.ImageDisplayInfo imageListener;
    @Nullable
    private LinkedHashMap<PaperPageModelInternal, com.google.common.util.concurrent.ListenableFuture<Boolean>> pendingUploads;

    /**
     * Keys are fixed per accessor and do not follow field order; for example setStyle uses "6"
     * while getStyle uses "5".
     */
    public void setStyle(WebLoadingView.Style style) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, style});
            return;
        }
        this.style = style;
    }

    public void setPageBitmap(Bitmap pageBitmap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, pageBitmap});
            return;
        }
        this.pageBitmap = pageBitmap;
    }

    @Nullable
    public Bitmap getPageBitmap() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            // The dispatch result is cast to Bitmap, so the dispatch target must return a Bitmap
            // or null, or a ClassCastException is thrown.
            return (Bitmap) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return pageBitmap;
    }

    public WebLoadingView.Style getStyle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (WebLoadingView.Style) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return style;
    }

    public void setPageUrl(String pageUrl) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, pageUrl});
            return;
        }
        this.pageUrl = pageUrl;
    }

    /**
     * The map is stored as given, not copied, so later changes made by the caller show through
     * getPendingUploads.
     */
    public void setPendingUploads(@Nullable LinkedHashMap<PaperPageModelInternal, com.google.common.util.concurrent.ListenableFuture<Boolean>> pendingUploads) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, pendingUploads});
            return;
        }
        this.pendingUploads = pendingUploads;
    }

    @Nullable
    public LinkedHashMap<PaperPageModelInternal, com.google.common.util.concurrent.ListenableFuture<Boolean>> getPendingUploads() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            // The cast is to raw LinkedHashMap, so key and value types are not checked at runtime.
            return (LinkedHashMap) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return pendingUploads;
    }

    public String getPageUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (String) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return pageUrl;
    }

    public void setImageListener(StatefulPageImageView.ImageDisplayInfo imageListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, imageListener});
            return;
        }
        this.imageListener = imageListener;
    }

    public StatefulPageImageView.ImageDisplayInfo getImageListener() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (StatefulPageImageView.ImageDisplayInfo) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return imageListener;
    }

    public void setStateListener(ParamBundle stateListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{this, stateListener});
            return;
        }
        this.stateListener = stateListener;
    }

    public ParamBundle getStateListener() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (ParamBundle) surgeon.surgeon$dispatch("16", new Object[]{this});
        }
        return stateListener;
    }

    public void setFlowListener(WebLoadingFlow.FlowListener flowListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this, flowListener});
            return;
        }
        this.flowListener = flowListener;
    }

    public WebLoadingFlow.FlowListener getFlowListener() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (WebLoadingFlow.FlowListener) surgeon.surgeon$dispatch("14", new Object[]{this});
        }
        return flowListener;
    }

    @Override
    public void release() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        // When the bitmap is null or already recycled, nothing happens, and pendingUploads is also
        // kept. For example, a second release() after a successful one finds pageBitmap null and
        // returns without changes.
        if (pageBitmap != null && !pageBitmap.isRecycled()) {
            // After recycle() the field is set to null, so getPageBitmap returns null rather than
            // a recycled bitmap.
            pageBitmap.recycle();
            pageBitmap = null;
            pendingUploads = null;
        }
    }
}
