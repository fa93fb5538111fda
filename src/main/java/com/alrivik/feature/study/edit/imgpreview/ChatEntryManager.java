package com.alrivik.feature.study.edit.imgpreview;

import java.util.Comparator;

/**
 * Orders page preview editors by priority value, lowest first (OCR before TOPIC).
 */
final class ChatEntryManager implements Comparator<PagePreviewEditor> {
    @Override
    public int compare(PagePreviewEditor o1, PagePreviewEditor o2) {
        return Integer.compare(o1.getPriority().getValue(), o2.getPriority().getValue());
    }
}
