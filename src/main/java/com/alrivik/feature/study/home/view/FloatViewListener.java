package com.alrivik.feature.study.home.view;

import com.alrivik.feature.study.main.rightbottomentry.PreviewRBCmsData;

/**
 * Told when the right-bottom float shows an entry, and when the user opens or closes it.
 */
public interface FloatViewListener {

    void onShow(PreviewRBCmsData data);

    void onOpen(PreviewRBCmsData data);

    void onClose(PreviewRBCmsData data);
}
