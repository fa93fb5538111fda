/*
 * Abstract base that holds a layer's type string, while subclasses supply deletability and a
 * content string. The matches method treats two layers as the same when their content strings are
 * equal, whatever their concrete class or type.
 */
package com.alrivik.feature.study.paper;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import study.split.core.Matcher2;

import logging.Logger2;

/**
 * 一个顶级类，保存图层的信息
 */
public abstract class LogicLayer implements Matcher2 {

    @LayerType
    private final String layerType;

    /**
     * 图层类型
     */
    public @interface LayerType {
        /**
         * 防伪水印层
         */
        String ANTI_THEFT_LAYER = "anti_theft_layer";
        /**
         * 签名层
         */
        String SIGN_LAYER = "sign_layer";
        /**
         * 消除笔层
         */
        String ERASE_LAYER = "erase_layer";
    }

    public LogicLayer(boolean isShow, @NonNull @LayerType String layerType) {
        this.layerType = layerType;
        // Whether the type is empty is handed to Logger2.check, and the layer is built either way.
        Logger2.check(TextUtils.isEmpty(layerType));
    }

    public abstract boolean isDeletable();

    /**
     * 获取图层类型
     */
    @NonNull
    public String getLayerType() {
        return layerType;
    }

    /**
     * 获取底层数据的内容，唯一标识图层
     */
    @Nullable
    public abstract String getContent();

    @Override
    public boolean matches(@Nullable Object object) {
        if (object == null) return false;
        if (object instanceof LogicLayer) {
            // TextUtils.equals treats two null contents as equal, so two layers that both return
            // null match.
            return TextUtils.equals(getContent(), ((LogicLayer) object).getContent());
        }
        return false;
    }
}
