package com.bravadex.android.templates.data;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * The template repository of a page that shows more of a book shop section: a
 * {@link TemplateDataRepository} over the section's URLs.
 */
public class AddMorePageData extends TemplateDataRepository {

    /** Receives the items of a horizontal list once they are loaded. */
    public interface HorizontalItemHolder {
        void onResult(boolean success, List items);
    }

    public AddMorePageData(String[] urls, String pageKey, String pageFrom,
                           @Nullable Map<String, String> requestParams) {
        super(urls, pageKey, pageFrom, requestParams);
    }
}
