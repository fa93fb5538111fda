/*
 * Keeps one process-wide template setup in static fields. configure copies the templates, type
 * mappings and StateView out of a Config2 builder, and create builds a TemplateContainer wired
 * with a repository, a TemplateAdapter over those templates and that StateView. configure has to
 * run before create or getTemplateTypes, or they see null fields, and a later configure replaces
 * all three values.
 */
package app.template.client;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateAdapter;
import com.bravadex.android.template.core.TemplateContainer;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.source.TemplateRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import stateview.StateView;
import logging.Logger2;

public final class TemplateClient {
    /**
     * Assigned the config's own list by reference, so registerTemplates calls made later on the
     * same Config2 also appear here.
     */
    private static List<BaseTemplate<TemplateContainerData<?>>> templates;
    private static Map<String, Class<?>> templateTypes;
    private static StateView stateView;

    public static void configure(Config2 config) {
        // A null config is logged and ignored, leaving any earlier configuration in place.
        if (config == null) {
            Logger2.argumentError("TemplateClient", "config", "config");
            return;
        }

        // 注册模版
        templates = config.templates;
        // An empty registration only logs a warning; configuration carries on.
        if (templates.isEmpty()) {
            Logger2.warn("TemplateClient", "config", "no template registered!");
        }
        // 注册类型
        templateTypes = config.templateTypes;
        if (templateTypes.isEmpty()) {
            Logger2.warn("TemplateClient", "config", "no templateType registered!");
        }

        // 模版参数
        if (!TextUtils.isEmpty(null)) {
            try {
                JSONObject params = new JSONObject((String) null);
                JSONObject templateConfig;
                for (BaseTemplate template : templates) {
                    if (template == null) {
                        continue;
                    }
                    templateConfig = params.optJSONObject((String) template.getTypeName());
                    if (templateConfig != null) {
                        Iterator<String> it = templateConfig.keys();
                        String tmp;
                        while (it.hasNext()) {
                            tmp = it.next();
                            template.setParam(tmp, templateConfig.get(tmp));
                        }
                    }
                }
            } catch (JSONException ignore) {
            }
        }

        StringBuilder templateStr = new StringBuilder("[");
        // Builds a log line where each name is followed by a comma and space, the last included:
        // types a and b give "[a, b, ]".
        for (BaseTemplate template : templates) {
            templateStr.append(template.getTypeName() + ", ");
        }
        Logger2.info("TemplateClient", "config", "append template types: " + templateStr.append("]").toString());

        // StateView
        stateView = config.stateView;
    }

    @NonNull
    public static TemplateContainer create(Context context, TemplateRepository repository) {
        // Null arguments are only logged; the container is still built and wired with them.
        if (context == null) {
            Logger2.argumentError("TemplateClient", "create", "context");
        }
        if (repository == null) {
            Logger2.argumentError("TemplateClient", "create", "repository");
        }
        TemplateContainer container = new TemplateContainer(context, false);
        container.setRepository(repository);
        // The adapter gets the template list stored by configure, which is null if configure has
        // not run.
        container.setAdapter(new TemplateAdapter<>(context, templates, container));
        container.setStateView(stateView);
        return container;
    }

    @NonNull
    public static Map<String, Class<?>> getTemplateTypes() {
        // Returns the map stored by configure, which is null before configure runs.
        return templateTypes;
    }

    /**
     * Builder for configure; register calls add to what earlier calls registered, and every method
     * returns this for chaining.
     */
    public static final class Config2 {
        final List<BaseTemplate<TemplateContainerData<?>>> templates = new ArrayList<>();
        final Map<String, Class<?>> templateTypes = new HashMap<>();

        StateView stateView;

        public Config2 registerTemplates(List<BaseTemplate<TemplateContainerData<?>>> templates) {
            // Null or empty input is logged as an argument error, but a non-null list is still
            // appended, so an empty list changes nothing.
            if (templates == null || templates.isEmpty()) {
                Logger2.argumentError("TemplateClient.Config", "registerTemplates", "templates");
            }
            if (templates != null) {
                this.templates.addAll(templates);
            }
            return this;
        }

        /**
         * Entries merge through putAll, so a later call with an existing key replaces the earlier
         * class.
         */
        public Config2 registerTemplateTypes(Map<String, Class<?>> templateTypes) {
            if (templateTypes == null || templateTypes.isEmpty()) {
                Logger2.argumentError("TemplateClient.Config", "registerTemplateTypes", "templateTypes");
            }
            if (templateTypes != null) {
                this.templateTypes.putAll(templateTypes);
            }
            return this;
        }

        public Config2 setStateView(StateView stateView) {
            // A null StateView is logged but still stored, clearing any earlier one.
            if (stateView == null) {
                Logger2.argumentError("TemplateClient.Config", "setStateViews", "stateView");
            }
            this.stateView = stateView;
            return this;
        }
    }
}
