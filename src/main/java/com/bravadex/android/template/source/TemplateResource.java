package com.bravadex.android.template.source;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.TemplateContainerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The result of loading template data: its state, the items (a list of
 * {@link TemplateContainerData}), whether they came from the cache, and, on failure, the status
 * code and message the server gave.
 */
public class TemplateResource {

    public enum State {
        SUCCESS,
        EMPTY,
        ERROR,
        /** Failed, but the page already shows data, so no error view is shown. */
        INTERNAL_ERROR_NO_RENDERING
    }

    private final State state;
    private final List<Object> data;
    private final boolean fromCache;
    private String status;
    private String message;

    @SuppressWarnings("unchecked")
    public TemplateResource(State state, List<?> data, boolean fromCache) {
        this.state = state;
        this.data = data != null ? (List<Object>) data : null;
        this.fromCache = fromCache;
    }

    public static TemplateResource success(List<?> data, boolean fromCache) {
        return new TemplateResource(State.SUCCESS, data, fromCache);
    }

    public static TemplateResource empty() {
        return new TemplateResource(State.EMPTY, Collections.emptyList(), false);
    }

    public static TemplateResource error() {
        return new TemplateResource(State.ERROR, null, false);
    }

    /** The same as {@link #error()}. */
    public static TemplateResource errorResource() {
        return error();
    }

    /** The same as {@link #error()}. */
    public static TemplateResource failResource() {
        return error();
    }

    @NonNull
    public State getState() {
        return state;
    }

    /** The same as {@link #getState()}, under the short name some callers use. */
    public State e() {
        return state;
    }

    /** The items, or null when the load failed. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getData() {
        return (List<T>) data;
    }

    public <T> List<T> getDataList() {
        return getData();
    }

    public <T> List<T> getItems() {
        return getData();
    }

    public <T> List<T> getContainerDataList() {
        return getData();
    }

    /** The same as {@link #getData()}, under the short name some callers use. */
    public <T> List<T> g() {
        return getData();
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public boolean isCached() {
        return fromCache;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The failure message, under the short name some callers use. */
    public String d() {
        return message;
    }

    @NonNull
    @Override
    public String toString() {
        return "TemplateResource{state=" + state + ", size=" + (data == null ? -1 : data.size())
                + ", fromCache=" + fromCache + ", status=" + status + ", message=" + message + "}";
    }

}
