package com.alrivik.feature.study.imagepicker;

/** The answer a picker request gets once its pictures are taken in: a result code (e.g. 300). */
public class PickerResult {

    public int code;
}
