/*
 * Types ResourceDirProvider to AiModalityItem as an AiModalityDataSource, passing class and
 * directory to its superclass.
 */
package com.alrivik.brarelor.component.aimode;

import datasource.ResourceDirProvider;

public final class AiModalityAdapter<Data extends AiModalityConfig> extends ResourceDirProvider<AiModalityItem, Data> implements AiModalityDataSource {

    public AiModalityAdapter(final Class cls, final String dir) {
        super(cls, dir);
    }
}
