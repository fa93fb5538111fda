/*
 * Exposes ASHomeCreateBaseCardPresenter.showPhotoViewer as a Kotlin Function2 over a FrameLayout
 * and a CommonPhotoViewer, and returns Unit.INSTANCE to its caller.
 */
package com.talvovex.home.tab.create_v2.card;

import android.widget.FrameLayout;

import com.alrivik.feature.quamera.photoviewer.h5.CommonPhotoViewer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CardPresenterFrameLoadInvoker implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        ASHomeCreateBaseCardPresenter.showPhotoViewer((FrameLayout)obj, (CommonPhotoViewer)obj2);
        return Unit.INSTANCE;
    }
}
