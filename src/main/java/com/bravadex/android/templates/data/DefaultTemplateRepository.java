package com.bravadex.android.templates.data;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * The template repository pages use when they need nothing special: a
 * {@link TemplateDataRepository} over the given URLs.
 */
public class DefaultTemplateRepository extends TemplateDataRepository {

    public DefaultTemplateRepository(String[] urls, String pageKey, String pageFrom,
                                     @Nullable Map<String, String> requestParams) {
        super(urls, pageKey, pageFrom, requestParams);
    }
}
