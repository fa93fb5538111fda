package com.alrivik.feature.searchpage.cms;

import java.util.Comparator;

/**
 * Orders AI picture templates by templateWeight, highest first (the MellaZoTemplateData twin of
 * MivoViaTemplateWeightComparator).
 */
public final class MellaZoTemplateWeightComparator implements Comparator<MellaZoTemplateData> {
    @Override
    public final int compare(MellaZoTemplateData first, MellaZoTemplateData second) {
        // The arguments are swapped for descending order. Long.compare avoids the overflow that
        // subtraction could hit.
        return Long.compare(second.templateWeight, first.templateWeight);
    }
}
