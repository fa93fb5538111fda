/*
 * Shared type for modality data models, fixing AiToolDataModel to AiModalityItem.
 */
package com.alrivik.brarelor.component.aimode;

import datasource.AiToolDataModel;

public interface AiModalityDataSource extends AiToolDataModel<AiModalityItem> {
}
