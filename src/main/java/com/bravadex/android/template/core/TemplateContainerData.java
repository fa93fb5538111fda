/*
 * Holds one list item as a template name, a data value, a fixed cache flag and many optional page,
 * module and tracking fields. The template name and cache flag are set once in the constructor.
 * Every other field is a plain getter and setter pair with no checks, and stays null (or false for
 * exposed) until it is set. statParams is the only map the class creates itself; the other maps
 * are kept exactly as the setters receive them. getUniqueId and toString both fall back on the
 * object's identity hash.
 */
package com.bravadex.android.template.core;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * One item of a template list: the name of the template that renders it, its data, and the page
 * and module fields that its clicks and exposures are reported with.
 *
 * @param <T> the type of the data
 */
public class TemplateContainerData<T> {

    /**
     * Final so the item always keeps the template chosen at construction; a null name still works
     * in getUniqueId and toString, where it prints as "null".
     */
    private final String templateName;
    private T data;
    /**
     * Final, so the cache origin cannot change after construction, even when setData later
     * replaces the data.
     */
    private final boolean fromCache;
    /**
     * Starts false; only setExposed changes it, so whoever reports the exposure must set it to
     * keep the report to one per item.
     */
    private boolean exposed;
    /**
     * Each page and module string below is null until its setter runs, so callers must handle null
     * from every getter.
     */
    private String pageKey;
    private String pageName;
    private String pageTag;
    private String pageTemplate;
    private String moduleId;
    private String moduleName;
    private String moduleType;
    private String moduleTitle;
    private String itemId;
    private String id;
    private String dataId;
    private String dataKey;
    private String templateId;
    private String templateType;
    private String template;
    private String sourceId;
    private String statPage;
    private String fromPage;
    private String pageFrom;
    /**
     * These five maps are stored by reference and not copied, so later changes to a passed map
     * show through the getter; each is null until set.
     */
    private Map<String, String> extraParams;
    private Map<String, String> extParams;
    private Map<String, String> extras;
    private Map<String, String> trackInfo;
    private Map<String, String> utParams;
    /**
     * Created here and final, so getStatParams never returns null and the map can only be added
     * to, never replaced.
     */
    private final Map<String, String> statParams = new HashMap<>();

    /**
     * @param templateName the name of the template that renders this item
     * @param data         the item's data
     * @param fromCache    whether the data was read from the cache
     */
    public TemplateContainerData(String templateName, T data, boolean fromCache) {
        this.templateName = templateName;
        this.data = data;
        this.fromCache = fromCache;
    }

    /** The name of the template that renders this item. */
    public String getTemplateName() {
        return templateName;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        // Only the data is replaced; the template name stays, so the new value must still suit the
        // same template.
        this.data = data;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    /** Whether this item's exposure has been reported; it is reported once per item. */
    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    /** Statistics parameters of this item; never null. */
    @NonNull
    public Map<String, String> getStatParams() {
        // Returns the live map, so entries a caller adds or removes change this item's parameters
        // directly.
        return statParams;
    }

    public void putStatParam(String key, String value) {
        // A repeated key overwrites the earlier value, and HashMap also accepts null keys and
        // values.
        statParams.put(key, value);
    }

    public String getPageKey() {
        return pageKey;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public String getPageTemplate() {
        return pageTemplate;
    }

    public void setPageTemplate(String pageTemplate) {
        this.pageTemplate = pageTemplate;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getModuleTitle() {
        return moduleTitle;
    }

    public void setModuleTitle(String moduleTitle) {
        this.moduleTitle = moduleTitle;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getStatPage() {
        return statPage;
    }

    public void setStatPage(String statPage) {
        this.statPage = statPage;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    /** The page the item is shown for. */
    public String getPageFrom() {
        return pageFrom;
    }

    public void setPageFrom(String pageFrom) {
        this.pageFrom = pageFrom;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    /**
     * Passing null clears the map, and getExtraParams then returns null.
     */
    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }

    public void setExtParams(Map<String, String> extParams) {
        this.extParams = extParams;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public Map<String, String> getTrackInfo() {
        return trackInfo;
    }

    public void setTrackInfo(Map<String, String> trackInfo) {
        this.trackInfo = trackInfo;
    }

    public Map<String, String> getUtParams() {
        return utParams;
    }

    public void setUtParams(Map<String, String> utParams) {
        this.utParams = utParams;
    }

    /** An id that tells this item apart: its id when it has one, else one made for this object. */
    @NonNull
    public String getUniqueId() {
        // An empty id is treated like a missing one, so "" never becomes the unique id.
        if (id != null && !id.isEmpty()) {
            return id;
        }
        // Example: templateName "banner" and an identity hash of 255 give "banner@ff". The hash is
        // tied to this object, so two items with equal fields still get different ids, but the
        // value is not stable between runs.
        return templateName + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    @NonNull
    @Override
    public String toString() {
        // The string concatenation calls data's own toString, and a null data value prints as
        // "null"; the identity hash at the end matches the suffix getUniqueId uses.
        return "TemplateContainerData{template=" + templateName + ", data=" + data + "}@"
                + Integer.toHexString(System.identityHashCode(this));
    }
}
