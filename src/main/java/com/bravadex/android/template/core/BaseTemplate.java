package com.bravadex.android.template.core;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A kind of item in a template list. It is registered once with its type name; the list renders
 * each item whose template name equals that type name with a view this template creates.
 * <p>
 * Subclasses name their type by overriding one of {@link #getTemplateType()},
 * {@link #getTemplateName()}, {@link #getTemplateId()}, {@link #getTemplateKey()},
 * {@link #getName()} or {@link #templateKey()}, and create their view by overriding one of
 * {@link #createTemplateView}, {@link #onCreateTemplateView}, {@link #createView} or
 * {@link #onCreateView}.
 *
 * @param <T> the type of the list items this template renders
 */
public abstract class BaseTemplate<T> {

    private final TemplateConfig config = new TemplateConfig();

    public Object getTemplateType() {
        return null;
    }

    public Object getTemplateName() {
        return null;
    }

    public Object getTemplateId() {
        return null;
    }

    public Object getTemplateKey() {
        return null;
    }

    public Object getName() {
        return null;
    }

    public Object templateKey() {
        return null;
    }

    /** The type name this template is registered under: the first name a subclass gives. */
    public Object getTypeName() {
        Object name = getTemplateType();
        if (name == null) {
            name = getTemplateName();
        }
        if (name == null) {
            name = getTemplateId();
        }
        if (name == null) {
            name = getTemplateKey();
        }
        if (name == null) {
            name = getName();
        }
        if (name == null) {
            name = templateKey();
        }
        return name;
    }

    /** The configuration of this template, filled by {@link #setParam}. */
    @NonNull
    public TemplateConfig getConfig() {
        return config;
    }

    /** Sets one value of this template's configuration. */
    public void setParam(String key, Object value) {
        config.put(key, value);
    }

    protected TemplateView createTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return onCreateTemplateView(inflater, parent);
    }

    protected TemplateView onCreateTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createView(inflater, parent);
    }

    protected TemplateView createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return onCreateView(inflater, parent);
    }

    protected TemplateView onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return null;
    }

    /**
     * Creates a view for this template, tied to this template and to the container that shows
     * it. Null when the subclass creates none.
     */
    public TemplateView newTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
                                        TemplateContainer container) {
        TemplateView view = createTemplateView(inflater, parent);
        if (view != null) {
            view.setTemplate(this);
            view.setContainer(container);
        }
        return view;
    }
}
