/*
 * Comparator for sorting template lists so that templates with larger templateWeight values come
 * first.
 */
package com.alrivik.feature.searchpage.cms;

import java.util.Comparator;

/**
 * Orders templates by templateWeight, highest first.
 */
public final class MivoViaTemplateWeightComparator implements Comparator<MivoViaTemplateData> {
    @Override
    public final int compare(MivoViaTemplateData first, MivoViaTemplateData second) {
        // Swapping the arguments reverses the order; Long.compare avoids subtraction overflow.
        return Long.compare(second.templateWeight, first.templateWeight);
    }
}
