package com.alrivik.base.ubox;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.uc.ubox.delegate.IUBoxActionListener;
import com.uc.ubox.delegate.IUBoxRenderListener;
import com.uc.ubox.samurai.SADocument;

import appcontext.AppContextHolder;

/**
 * Makes the ubox document that shows one template (the search suggestions' cloud cards) with its
 * data. A width or height above 0 fixes that side of the document's view (in px); 0 leaves it to
 * the template.
 */
public class UBoxDocumentFactory {

    protected UBoxDocumentFactory() {
    }

    /**
     * @return the document, or null when there is no template or no context to build it in
     */
    public static SADocument createDocument(String template, String data, float width, float height, String extra) {
        if (TextUtils.isEmpty(template)) {
            return null;
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        TemplateDocument document = new TemplateDocument(context, template);
        document.reloadData(data);
        if (width > 0 || height > 0) {
            int w = width > 0 ? Math.round(width) : ViewGroup.LayoutParams.WRAP_CONTENT;
            int h = height > 0 ? Math.round(height) : ViewGroup.LayoutParams.WRAP_CONTENT;
            document.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        }
        return document;
    }

    /**
     * A document of template code html in context, filled with data. The stand-in renderer draws
     * it at once, so renderListener hears onRenderFinish before this returns; it raises no actions
     * for actionListener.
     *
     * @return the document, or null when there is no template code or no context
     */
    public static SADocument createDocument(Context context, String html, String data,
                                            IUBoxActionListener actionListener, IUBoxRenderListener renderListener) {
        if (context == null || TextUtils.isEmpty(html)) {
            return null;
        }
        TemplateDocument document = new TemplateDocument(context, html);
        document.reloadData(data);
        if (renderListener != null) {
            renderListener.onRenderFinish();
        }
        return document;
    }

    /** A document made from a template's code. */
    public static class TemplateDocument extends SADocument {
        private final String template;

        public TemplateDocument(Context context, String template) {
            super(context);
            this.template = template;
        }

        public String getTemplate() {
            return template;
        }
    }
}
