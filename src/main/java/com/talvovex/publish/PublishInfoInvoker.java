/*
 * Adapts the two-argument o_2 callback to RefImageAdapter.attachViewer by casting the arguments to
 * FrameLayout and CommonPhotoViewer; other argument types throw ClassCastException.
 */
package com.talvovex.publish;

import android.widget.FrameLayout;

import com.alrivik.feature.quamera.photoviewer.h5.CommonPhotoViewer;

import app.function.o_2;

public final class PublishInfoInvoker implements o_2 {
  @Override
  public final Object invoke(Object container, Object photoViewer) {
    return ASPublishCreateInfoDialog.RefImageAdapter.attachViewer((FrameLayout) container, (CommonPhotoViewer) photoViewer);
  }
}
