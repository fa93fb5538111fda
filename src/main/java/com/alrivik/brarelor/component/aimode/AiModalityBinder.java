/*
 * Types DefaultDataModel to AiModalityItem as an AiModalityDataSource, adding nothing.
 */
package com.alrivik.brarelor.component.aimode;

import datasource.DefaultDataModel;

public final class AiModalityBinder extends DefaultDataModel<AiModalityItem> implements AiModalityDataSource {
}
