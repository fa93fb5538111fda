package com.alrivik.feature.study.wximport;

import androidx.annotation.NonNull;

/** The image picker's WeChat import: picks images. */
public class WeChatImportHandler extends BaseWxImportHandler {

    @NonNull
    @Override
    protected String getExtensions() {
        return "jpg,jpeg,png,webp,heic,bmp";
    }
}
