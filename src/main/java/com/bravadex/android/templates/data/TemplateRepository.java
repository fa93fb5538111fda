package com.bravadex.android.templates.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.util.Map;

/**
 * The book shop's template repository: a {@link TemplateDataRepository} that can reshape
 * modules whose structure is not the standard one before they are parsed.
 */
public class TemplateRepository extends TemplateDataRepository {

    /** Reshapes a module into the standard structure; null drops the module. */
    public interface TemplateTypeConverter {
        @Nullable
        JSONObject convert(@NonNull JSONObject module);
    }

    private TemplateTypeConverter templateTypeConverter;

    public TemplateRepository(String[] urls, String pageKey, String pageFrom,
                              @Nullable Map<String, String> requestParams) {
        super(urls, pageKey, pageFrom, requestParams);
    }

    public TemplateRepository(String url, String pageKey, String pageFrom,
                              @Nullable Map<String, String> requestParams) {
        super(url, pageKey, pageFrom, requestParams);
    }

    /** A repository without URLs of its own. */
    public TemplateRepository(String pageKey, String pageFrom, @Nullable Map<String, String> requestParams) {
        super(new String[0], pageKey, pageFrom, requestParams);
    }

    public void setTemplateTypeConverter(TemplateTypeConverter converter) {
        this.templateTypeConverter = converter;
    }

    @Nullable
    @Override
    protected JSONObject convertItem(@NonNull JSONObject item) {
        return templateTypeConverter != null ? templateTypeConverter.convert(item) : item;
    }
}
