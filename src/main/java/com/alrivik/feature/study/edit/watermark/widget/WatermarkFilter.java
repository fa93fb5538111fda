package com.alrivik.feature.study.edit.watermark.widget;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

import io.reactivex.functions.Function;

/**
 * Lets through only an image path whose file can be read; any other path ends the load with a
 * FileNotFoundException before it is decoded.
 */
public class WatermarkFilter implements Function<String, String> {

    @Override
    public String apply(String path) throws Exception {
        if (TextUtils.isEmpty(path) || !new File(path).canRead()) {
            throw new FileNotFoundException("cannot read image " + path);
        }
        return path;
    }
}
