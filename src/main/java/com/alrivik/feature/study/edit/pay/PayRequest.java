/*
 * Builds a pay request only through Builder, whose setters write straight into one PayRequest made
 * in its constructor. build hands back that same object, so a setter called after build still
 * changes it. Only the two callbacks are fixed when the request is made; the other fields start as
 * null or false. dataModified, consumeActions, extraParams, freeShare, pageType and payTag have no
 * getters and leave the request only through getPayParams. getPayParams flattens everything into a
 * fresh string map on each call.
 */
package com.alrivik.feature.study.edit.pay;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.export.IExportManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One pay request of an export that needs the membership: the business, source and export type
 * the pay panel is opened for, and the callbacks of its outcome. resultCallback hears whether the
 * user holds the right once the pay flow ends; paidAction runs only when he does.
 */
public class PayRequest {

    private final ValueCallback<Boolean> resultCallback;
    private final Runnable paidAction;
    private String bizName;
    private String source;
    private IExportManager.ExportResultType exportType;
    private boolean dataModified;
    private List<String> consumeActions;
    private Map<String, String> extraParams;
    private boolean freeShare;
    private String pageType;
    private String payTip;
    private String payTag;
    private DialogInterface.OnDismissListener callback;

    /**
     * Private, so a request can only come from Builder.
     */
    private PayRequest(ValueCallback<Boolean> resultCallback, Runnable paidAction) {
        this.resultCallback = resultCallback;
        this.paidAction = paidAction;
    }

    public ValueCallback<Boolean> getResultCallback() {
        return resultCallback;
    }

    public Runnable getPaidAction() {
        return paidAction;
    }

    public String getBizName() {
        return bizName;
    }

    public String getSource() {
        return source;
    }

    public IExportManager.ExportResultType getExportType() {
        return exportType;
    }

    public DialogInterface.OnDismissListener getCallback() {
        return callback;
    }

    public String getPayTip() {
        return payTip;
    }

    /** The values the pay panel is opened with. */
    public Map<String, String> getPayParams() {
        // A new map on each call lets the caller change it without touching the request. The
        // extras are copied first, so the fixed keys below overwrite any extra of the same name:
        // extras {"source":"x"} with source "menu" give "source" → "menu".
        Map<String, String> params = new HashMap<>();
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        // bizName, source, pageType and payTag may be unset. HashMap takes null values, so those
        // keys can map to null.
        params.put("biz_name", bizName);
        params.put("source", source);
        // A missing export type becomes an empty string; otherwise the enum constant's name is
        // used.
        params.put("export_type", exportType == null ? "" : exportType.name());
        params.put("data_modified", dataModified ? "1" : "0");
        // ["a","b"] gives "a,b"; a null list and an empty list both give "".
        params.put("consume_actions", consumeActions == null ? "" : String.join(",", consumeActions));
        params.put("free_share", freeShare ? "1" : "0");
        params.put("page_type", pageType);
        params.put("pay_tag", payTag);
        return params;
    }

    public static class Builder {
        private final PayRequest request;

        /**
         * The two callbacks are fixed here and have no setters.
         */
        public Builder(ValueCallback<Boolean> resultCallback, Runnable paidAction) {
            request = new PayRequest(resultCallback, paidAction);
        }

        public Builder setBizName(String bizName) {
            request.bizName = bizName;
            return this;
        }

        public Builder setSource(String source) {
            request.source = source;
            return this;
        }

        public Builder setExportType(IExportManager.ExportResultType exportType) {
            request.exportType = exportType;
            return this;
        }

        public Builder setDataModified(boolean dataModified) {
            request.dataModified = dataModified;
            return this;
        }

        public Builder setConsumeActions(List<String> consumeActions) {
            request.consumeActions = consumeActions;
            return this;
        }

        /**
         * The map is kept by reference and read only when getPayParams runs, so later changes to
         * it show up in the params.
         */
        public Builder setExtraParams(Map<String, String> extraParams) {
            request.extraParams = extraParams;
            return this;
        }

        public Builder setFreeShare(boolean freeShare) {
            request.freeShare = freeShare;
            return this;
        }

        public Builder setPageType(String pageType) {
            request.pageType = pageType;
            return this;
        }

        public Builder setPayTip(String payTip) {
            request.payTip = payTip;
            return this;
        }

        public Builder setPayTag(String payTag) {
            request.payTag = payTag;
            return this;
        }

        public Builder setCallback(DialogInterface.OnDismissListener callback) {
            request.callback = callback;
            return this;
        }

        /**
         * Each call returns the same instance, not a copy.
         */
        public PayRequest build() {
            return request;
        }
    }
}
