package com.alrivik.feature.study.edit.task.net.direct.upload;

import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean;

import function.InvokeFunction;

public final class SuccessResultTask implements InvokeFunction {
    @Override
    public final Object invoke(Object obj) {
        // Passes a PhotoResponseBean arriving through a generic callback to
        // FileUrlUploadStrategy.extractDataFromBean and returns that result; any other argument
        // type fails the cast.
        return FileUrlUploadStrategy.extractDataFromBean((PhotoResponseBean) obj);
    }
}
