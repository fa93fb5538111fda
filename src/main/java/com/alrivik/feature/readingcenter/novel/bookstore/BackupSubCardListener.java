package com.alrivik.feature.readingcenter.novel.bookstore;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.templates.data.TemplateRepository;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The book store page's template type converter: a module that names its template another way
 * ("displayTemplate", or a data-source wrapper with "quarkTemplate") gets that name as its
 * "template"; a module with no template name is dropped.
 */
final class BackupSubCardListener implements TemplateRepository.TemplateTypeConverter {

    @Nullable
    @Override
    public JSONObject convert(@NonNull JSONObject module) {
        String templateName = BookStoreNativePage.extractTemplateName(module);
        if (TextUtils.isEmpty(templateName)) {
            return null;
        }
        try {
            module.put("template", templateName);
        } catch (JSONException e) {
            return null;
        }
        return module;
    }
}
