package com.alrivik.feature.bradavan;

import android.content.Context;

import com.alrivik.feature.bradavan.model.AnimParams;
import com.alrivik.feature.bradavan.model.EntryPicInfo;
import com.alrivik.feature.bradavan.model.FuncLayerCallback;
import com.alrivik.feature.bradavan.model.PicInfo;

import java.util.ArrayList;
import java.util.List;


/**
 * What one opening of the picture viewer shows and how: the pictures and the one it opens at, the
 * entry animation, the function buttons and whether they are drawn natively or by an h5 page, the
 * entry and business the viewer was opened from. It is sent with MSG_OPEN_GALLERY_V2.
 */
public class BradaVanContext {

    /** How the viewer waits for its first picture before it shows. */
    public static class Config {
        /** Show the viewer only once the entry picture has loaded (or waitTime passed). */
        public boolean waitForFirstImage;
        /** The longest wait for the entry picture, in ms. */
        public int waitTime;

        public Config(boolean waitForFirstImage, int waitTime) {
            this.waitForFirstImage = waitForFirstImage;
            this.waitTime = waitTime;
        }

        public boolean getWaitForFirstImage() {
            return waitForFirstImage;
        }

        public int getWaitTime() {
            return waitTime;
        }
    }

    private final Context context;
    private List<PicInfo> picList;
    private EntryPicInfo entryPicInfo;
    private AnimParams animParams;
    private Anim anim = Anim.Default;
    private List<Func> funcs;
    private FuncLayerType funcLayerType = FuncLayerType.NATIVE;
    private String h5FuncLayerUrl;
    private FuncLayerCallback onFuncClickCallback;
    private String entry;
    private String bizType;
    private Config config = new Config(false, 0);
    private ImageLoader imageLoader;

    public BradaVanContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    // ---------------------------------------------------------------- pictures

    public List<PicInfo> getPicList() {
        return picList;
    }

    public void setPicList(List<PicInfo> picList) {
        this.picList = picList;
    }

    /** The pictures, as the view model reads them (the same list). */
    public List<PicInfo> getPicInfoList() {
        return picList;
    }

    public EntryPicInfo getEntryPicInfo() {
        return entryPicInfo;
    }

    /** The picture the viewer opens at; the entry animation starts from it. */
    public void setEntryPicInfo(EntryPicInfo entryPicInfo) {
        this.entryPicInfo = entryPicInfo;
        this.animParams = entryPicInfo == null ? null
                : new AnimParams(entryPicInfo.getPicInfo(), entryPicInfo.getIndex(),
                animParams != null ? animParams.getBannerInfo() : null);
    }

    public AnimParams getAnimParams() {
        return animParams;
    }

    public void setAnimParams(AnimParams animParams) {
        this.animParams = animParams;
    }

    // ---------------------------------------------------------------- entry animation

    public Anim getAnim() {
        return anim;
    }

    public void setAnim(Anim anim) {
        this.anim = anim == null ? Anim.Default : anim;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config == null ? new Config(false, 0) : config;
    }

    // ---------------------------------------------------------------- function buttons

    public List<Func> getFuncs() {
        return funcs;
    }

    public void setFuncs(List<Func> funcs) {
        this.funcs = funcs == null ? null : new ArrayList<>(funcs);
    }

    /** The function buttons (the same list as {@link #getFuncs()}). */
    public List<Func> getFuncList() {
        return funcs;
    }

    public void setFuncList(List<Func> funcList) {
        setFuncs(funcList);
    }

    public FuncLayerType getFuncLayerType() {
        return funcLayerType;
    }

    public void setFuncLayerType(FuncLayerType funcLayerType) {
        this.funcLayerType = funcLayerType == null ? FuncLayerType.NATIVE : funcLayerType;
    }

    /** The function layer type (the same as {@link #getFuncLayerType()}). */
    public FuncLayerType getLayerType() {
        return funcLayerType;
    }

    public String getH5FuncLayerUrl() {
        return h5FuncLayerUrl;
    }

    public void setH5FuncLayerUrl(String h5FuncLayerUrl) {
        this.h5FuncLayerUrl = h5FuncLayerUrl;
    }

    public FuncLayerCallback getOnFuncClickCallback() {
        return onFuncClickCallback;
    }

    public void setOnFuncClickCallback(FuncLayerCallback onFuncClickCallback) {
        this.onFuncClickCallback = onFuncClickCallback;
    }

    // ---------------------------------------------------------------- origin

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    // ---------------------------------------------------------------- loading

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /** The loader of the viewer's pictures. */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
