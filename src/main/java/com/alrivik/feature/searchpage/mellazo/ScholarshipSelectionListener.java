package com.alrivik.feature.searchpage.mellazo;

import com.alrivik.feature.searchpage.cms.AiScholarshipData;

/** Told of the option picked in a single-choice scholarship list. */
public interface ScholarshipSelectionListener {
    void onSelected(AiScholarshipData.ListData data);
}
