/*
 * Stateless listener that passes each template selection, with its index, item and flag, to the
 * static SelfieTemplateMenuView.onTemplateGroupSelected.
 */
package com.alrivik.feature.study.main.certificate.view;

import com.alrivik.feature.study.main.certificate.model.FilterItemWrapper;

import adapter.AppBarOffsetListener;

public final class TemplateSelectAdapter implements AppBarOffsetListener.TemplateSelectListener<FilterItemWrapper> {
    @Override
    public final void onTemplateSelected(int i, FilterItemWrapper item, boolean z) {
        SelfieTemplateMenuView.onTemplateGroupSelected(i, item, z);
    }
}
