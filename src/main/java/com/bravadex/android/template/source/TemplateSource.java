package com.bravadex.android.template.source;

import androidx.annotation.Nullable;

import com.bravadex.android.templates.data.TemplateDataRepository;

import java.util.Map;

/**
 * A template repository for a page: either one loaded from a template resource on the server
 * (see {@link TemplateDataRepository}), or, with no resource, one whose subclass loads its
 * items itself by overriding loadData and loadMore.
 */
public class TemplateSource extends TemplateDataRepository {

    /**
     * A source that loads the template resource at {@code resourcePath}.
     *
     * @param resourcePath the URL of the resource
     * @param pageKey      the key of the page (its template name)
     * @param pageFrom     the page the request is made for
     * @param params       parameters sent with every request; may be null
     */
    public TemplateSource(String resourcePath, String pageKey, String pageFrom, @Nullable Map<String, String> params) {
        super(new String[]{resourcePath}, pageKey, pageFrom, params);
    }

    /**
     * A source with no resource of its own; its subclass loads the items.
     *
     * @param pageKey  the key of the page
     * @param pageFrom the page the items are shown on
     * @param params   parameters of the page; may be null
     */
    public TemplateSource(String pageKey, String pageFrom, @Nullable Map<String, String> params) {
        super(new String[0], pageKey, pageFrom, params);
    }
}
