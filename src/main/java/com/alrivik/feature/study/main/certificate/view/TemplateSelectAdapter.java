package com.alrivik.feature.study.main.certificate.view;

import com.alrivik.feature.study.main.certificate.model.FilterItemWrapper;

import adapter.TemplateMenuCallbacks.TemplateSelectListener;

/**
 * Passes each template selection unchanged to SelfieTemplateMenuView.onTemplateGroupSelected.
 */
public final class TemplateSelectAdapter implements TemplateSelectListener {
    @Override
    public final void onTemplateSelected(int i, FilterItemWrapper item, boolean z) {
        SelfieTemplateMenuView.onTemplateGroupSelected(i, item, z);
    }
}
