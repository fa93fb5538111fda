/*
 * Callback2 adapter that casts its argument to DetailInfo and returns what
 * BatchShareController.mapDetailInfo gives; an argument of any other type throws
 * ClassCastException.
 */
package com.alrivik.feature.clouddrive.clipboard.controller;

import com.alrivik.feature.clouddrive.clipboard.bean.DetailInfo;

import functional.Callback2;

public final class DetailInfoMapper implements Callback2 {

    @Override
    public final Object invoke(Object obj) {
        return BatchShareController.mapDetailInfo((DetailInfo) obj);
    }
}
