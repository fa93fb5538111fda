/*
 * Shows a UBox tool's pop layer as a full-window PopupWindow: show first closes any current layer,
 * builds a new document from the source document's template, wraps it in a dimmed frame and shows
 * it at the bottom. Only one layer is kept at a time; dismiss, an outside tap and the window's own
 * dismiss listener all end in releaseDocument, which runs once per document.
 */
package com.alrivik.feature.searchpage.ubox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.alrivik.base.ubox.UBoxDocumentFactory;
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData;
import com.uc.ubox.samurai.SADocument;
import com.ucweb.common.util.network.URLUtil;

import codec.UrlCodec;

/**
 * The pop layer a UBox tool opens over its panel ("showPoplayer" action): a dimmed layer over the
 * window holding a document of the tool's template, filled with the action's "data" parameter.
 * A tap outside the document, or dismiss, closes it.
 */
public class AiToolPopupLayer {
    private final Context context;
    private PopupWindow popupWindow;
    private SADocument popupDocument;

    public AiToolPopupLayer(Context context) {
        this.context = context;
    }

    /** Shows the layer for action over the window of document; a layer already showing is replaced. */
    public void show(SADocument document, SearchAiToolCmsData.AiToolData aiToolData, String action) {
        // Releases the previous window and document before the fields are overwritten.
        dismiss();
        // A document not attached to a window has no token to anchor the popup on.
        if (document == null || aiToolData == null || document.getWindowToken() == null) {
            return;
        }
        String template = document instanceof UBoxDocumentFactory.TemplateDocument
                ? ((UBoxDocumentFactory.TemplateDocument) document).getTemplate() : null;
        String data = UrlCodec.decode(URLUtil.n(action, "data"));
        // An action with no "data" parameter reuses the source document's own data.
        SADocument content = UBoxDocumentFactory.createDocument(template, TextUtils.isEmpty(data) ? document.getData() : data, 0f, 0f, "");
        if (content == null) {
            return;
        }
        FrameLayout layer = new FrameLayout(context);
        // Half-transparent black (alpha 0x80) dims the window behind the content.
        layer.setBackgroundColor(0x80000000);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        View contentView = content.getView() != null ? content.getView() : content;
        layer.addView(contentView, params);
        // Clickable content consumes its own taps, so only taps on the dim area reach the layer's
        // dismiss listener.
        contentView.setClickable(true);
        layer.setOnClickListener(v -> dismiss());

        popupWindow = new PopupWindow(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Covers dismissals not made through dismiss(), such as the back key on this focusable
        // window.
        popupWindow.setOnDismissListener(this::releaseDocument);
        popupDocument = content;
        popupWindow.showAtLocation(document, Gravity.BOTTOM, 0, 0);
        content.onAppear();
    }

    public void dismiss() {
        PopupWindow window = popupWindow;
        // Cleared before dismissing, so the listener's nested release sees a consistent state.
        popupWindow = null;
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        // Safe to reach twice: the listener may already have released and nulled the document.
        releaseDocument();
    }

    private void releaseDocument() {
        if (popupDocument != null) {
            popupDocument.onDisappear();
            popupDocument.destroy();
            popupDocument = null;
        }
    }
}
