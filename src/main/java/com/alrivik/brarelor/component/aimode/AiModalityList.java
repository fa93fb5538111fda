/*
 * Types AddMorePageData to AiModalityItem as an AiModalityDataSource, handing the list to its
 * superclass.
 */
package com.alrivik.brarelor.component.aimode;

import datasource.AddMorePageData;

import java.util.List;

public final class AiModalityList extends AddMorePageData<AiModalityItem> implements AiModalityDataSource {
    public AiModalityList(final List list) {
        super(list);
    }
}
