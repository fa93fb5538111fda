package com.bravadex.android.templates.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.source.ContainerFileStore;
import com.bravadex.android.template.source.TemplateHttpSource;
import com.bravadex.android.template.source.TemplateRepository;
import com.bravadex.android.template.source.TemplateResource;
import com.norveza.controller.network.data.HttpResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.template.client.TemplateClient;

/**
 * A template repository that loads its pages from the template server: it posts the page's
 * parameters to its URLs, reads the modules of the response, and turns each into a
 * {@link TemplateContainerData} whose data is parsed into the class registered for the module's
 * template (see {@link TemplateClient#getTemplateTypes()}). The last first page is kept as the
 * page's cache.
 * <p>
 * The response is a JSON object whose "data" is either the list of modules or an object holding
 * it under "modules", "templates" or "list"; each module names its template under "template".
 * Subclasses reshape what they need by overriding {@link #ja2Templates}, {@link #parseItem} or
 * {@link #parseResponse}.
 */
public class TemplateDataRepository extends TemplateRepository {

    /** The request parameter that tells a cached parse ("1") from a network one. */
    public static final String PARAM_IS_CACHE = "isCache";

    protected final String[] urls;
    protected int page = 1;
    private boolean hasMoreData;
    private final ContainerFileStore cacheStore = new ContainerFileStore();
    protected final TemplateHttpSource httpSource;

    public TemplateDataRepository(String[] urls, String pageKey, String pageFrom,
                                  @Nullable Map<String, String> requestParams) {
        this.urls = urls != null ? urls : new String[0];
        this.pageKey = pageKey;
        this.pageFrom = pageFrom;
        this.originParams = new HashMap<>();
        if (requestParams != null) {
            originParams.putAll(requestParams);
        }
        final String[] paths = this.urls;
        this.httpSource = new TemplateHttpSource() {
            {
                urlPaths = paths;
            }
        };
    }

    public TemplateDataRepository(String url, String pageKey, String pageFrom,
                                  @Nullable Map<String, String> requestParams) {
        this(new String[]{url}, pageKey, pageFrom, requestParams);
    }

    /** The key the first page is cached under: the page key and the URLs. */
    protected String getCacheKey() {
        return getPageKey() + "_" + Arrays.toString(urls);
    }

    @NonNull
    @Override
    public TemplateResource getCache() {
        String content = cacheStore.getData(getCacheKey());
        if (TextUtils.isEmpty(content)) {
            return TemplateResource.error();
        }
        return parseResponse(content, true, false);
    }

    @NonNull
    @Override
    public TemplateResource getNetData(Map<String, String> extraParams) {
        page = 1;
        if (enablePagination) {
            addPaginationParams(page, pageSize);
        }
        String content = request(extraParams);
        if (content == null) {
            return TemplateResource.error();
        }
        TemplateResource resource = parseResponse(content, false, false);
        if (resource.getState() == TemplateResource.State.SUCCESS) {
            cacheStore.putData(getCacheKey(), content);
        }
        return resource;
    }

    @NonNull
    @Override
    public TemplateResource getMoreData() {
        if (!hasMore()) {
            return TemplateResource.empty();
        }
        int nextPage = page + 1;
        if (enablePagination) {
            addPaginationParams(nextPage, pageSize);
        }
        String content = request(null);
        if (content == null) {
            return TemplateResource.error();
        }
        TemplateResource resource = parseResponse(content, false, true);
        if (resource.getState() == TemplateResource.State.SUCCESS) {
            page = nextPage;
            List<TemplateContainerData<?>> items = resource.getData();
            List<TemplateContainerData<?>> kept = new ArrayList<>();
            for (TemplateContainerData<?> item : items) {
                if (item != null && !getMoreIsRemoveTemplate(item.getTemplateName())) {
                    kept.add(item);
                }
            }
            return new TemplateResource(kept.isEmpty() ? TemplateResource.State.EMPTY : TemplateResource.State.SUCCESS,
                    kept, false);
        }
        return resource;
    }

    /** Whether the server said more pages follow the last one loaded. */
    public boolean hasMore() {
        return hasMoreData;
    }

    /** Puts the page number and size into the request parameters. */
    protected void addPaginationParams(int page, int pageSize) {
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
    }

    /** Whether modules of this template are left out of the pages after the first. */
    protected boolean getMoreIsRemoveTemplate(String templateName) {
        return false;
    }

    /** Sends {@code variableParams} with the next requests. */
    protected void setOptionalVariableParams(JSONObject variableParams) {
        if (variableParams != null) {
            params.put("variableParams", variableParams.toString());
        }
    }

    /** Posts the request and returns the response text, or null when it failed. */
    @Nullable
    protected String request(@Nullable Map<String, String> extraParams) {
        Map<String, String> requestParams = new HashMap<>(getParams());
        requestParams.putAll(params);
        if (extraParams != null) {
            requestParams.putAll(extraParams);
        }
        HttpResult<Object> result = isGetMethod()
                ? httpSource.requestByRoute(requestParams)
                : httpSource.requestByPath(requestParams);
        if (result == null || !result.isSuccessStatus()) {
            return null;
        }
        return result.getOriginJson();
    }

    /**
     * Turns a response into a resource: SUCCESS with the items, EMPTY when it has none, ERROR
     * when it cannot be read.
     */
    @NonNull
    protected TemplateResource parseResponse(String content, boolean fromCache, boolean isLoadMore) {
        if (TextUtils.isEmpty(content)) {
            return TemplateResource.error();
        }
        try {
            JSONObject root = new JSONObject(content);
            JSONArray modules = null;
            Object data = root.opt("data");
            JSONObject dataObject = null;
            if (data instanceof JSONArray) {
                modules = (JSONArray) data;
            } else if (data instanceof JSONObject) {
                dataObject = (JSONObject) data;
                modules = dataObject.optJSONArray("modules");
                if (modules == null) {
                    modules = dataObject.optJSONArray("templates");
                }
                if (modules == null) {
                    modules = dataObject.optJSONArray("list");
                }
            }
            hasMoreData = dataObject != null ? dataObject.optBoolean("hasMore", root.optBoolean("hasMore"))
                    : root.optBoolean("hasMore");
            if (modules == null) {
                TemplateResource error = TemplateResource.error();
                error.setStatus(root.optString("status", root.optString("code")));
                error.setMessage(root.optString("message", root.optString("msg")));
                return error;
            }
            Map<String, String> parseParams = new HashMap<>();
            parseParams.put(PARAM_IS_CACHE, fromCache ? "1" : "0");
            List<TemplateContainerData<?>> items = ja2Templates(modules, parseParams);
            List<TemplateContainerData<?>> result = new ArrayList<>();
            for (TemplateContainerData<?> item : items) {
                if (item != null) {
                    result.add(item);
                }
            }
            if (result.isEmpty()) {
                return new TemplateResource(TemplateResource.State.EMPTY, result, fromCache);
            }
            return new TemplateResource(TemplateResource.State.SUCCESS, result, fromCache);
        } catch (JSONException e) {
            TemplateResource error = TemplateResource.error();
            error.setMessage(e.getMessage());
            return error;
        }
    }

    /** Parses each module of {@code jsonArray} that names a registered template. */
    @NonNull
    protected List<TemplateContainerData<?>> ja2Templates(@NonNull JSONArray jsonArray, Map<String, String> params) {
        List<TemplateContainerData<?>> result = new ArrayList<>();
        String isCache = params != null ? params.get(PARAM_IS_CACHE) : "";
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject module = jsonArray.optJSONObject(i);
            if (module == null) {
                continue;
            }
            TemplateContainerData<?> item = parseItem(module, isCache);
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Parses one module: its "template" names the template, and the whole object is read into
     * the class registered for it. Null when the template is not registered or the data cannot
     * be read.
     */
    @Nullable
    protected TemplateContainerData<?> parseItem(JSONObject jsonObject, String isCacheLoaded) {
        if (jsonObject == null) {
            return null;
        }
        JSONObject item = convertItem(jsonObject);
        if (item == null) {
            return null;
        }
        String templateName = item.optString("template");
        Map<String, Class<?>> types = TemplateClient.getTemplateTypes();
        Class<?> type = types != null ? types.get(templateName) : null;
        if (TextUtils.isEmpty(templateName) || type == null) {
            return null;
        }
        Object data;
        try {
            data = JSON.parseObject(item.toString(), type);
        } catch (RuntimeException e) {
            return null;
        }
        if (data == null) {
            return null;
        }
        TemplateContainerData<Object> containerData =
                new TemplateContainerData<>(templateName, data, "1".equals(isCacheLoaded));
        containerData.setModuleId(item.optString("moduleId"));
        containerData.setModuleName(item.optString("moduleName"));
        containerData.setModuleType(item.optString("moduleType"));
        containerData.setModuleTitle(item.optString("moduleTitle", item.optString("title")));
        containerData.setTemplateId(item.optString("templateId", templateName));
        containerData.setId(item.optString("id", item.optString("moduleId")));
        containerData.setDataKey(item.optString("dataKey"));
        containerData.setPageKey(getPageKey());
        containerData.setPageName(getPageFrom());
        containerData.setFromPage(getPageFrom());
        containerData.setPageFrom(getPageFrom());
        containerData.setUtParams(new HashMap<>(getUtParams()));
        return containerData;
    }

    /** Hook for repositories that reshape a module before it is parsed; the module as it is. */
    @Nullable
    protected JSONObject convertItem(@NonNull JSONObject item) {
        return item;
    }
}
