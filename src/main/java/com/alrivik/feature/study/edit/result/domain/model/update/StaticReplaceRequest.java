/*
 * Describes a text replacement on a page. The builder holds one ReplaceItem, tagged as an OCR
 * edit, a local edit or an erase, plus an ordered map of extra values keyed by page entry marker.
 * The request reads both back from the builder, so values changed on the builder after build show
 * through the request.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.edit.config.RequestSignature;
import logging.Logger2;
import java.util.LinkedHashMap;
import study.split.core.PageEntry;

public class StaticReplaceRequest extends BaseRequest {
    public static class Builder extends EditUpdateRequest.Builder<Builder, StaticReplaceRequest> {
        /**
         * A LinkedHashMap keeps the extras in insertion order. The map is created once per builder
         * and has no setter, so entries are added through the map itself, for example via
         * getExtras on the built request.
         */
        final LinkedHashMap<PageEntry.EntryMarker, Object> extras = new LinkedHashMap<>();

        public StaticReplaceRequest build() {
            return new StaticReplaceRequest(this);
        }

        /**
         * Each call replaces the previous item, so a builder carries at most one replacement. The
         * original text is asserted non-empty through Logger2.assertTrue, while the replacement
         * may be null.
         */
        public Builder setReplacement(@Tag String tag, @NonNull String original, @Nullable String replacement) {
            Logger2.assertTrue(!TextUtils.isEmpty(original));
            item = new ReplaceItem(tag, original, replacement);
            return this;
        }

        /**
         * Stays null until setReplacement is called, so getTarget can return null.
         */
        ReplaceItem item;
    }

    public static class ReplaceItem {
        public ReplaceItem(String tag, String original, String replacement) {
            this.tag = tag;
            this.replacement = replacement;
            this.original = original;
        }

        private final String original;
        private final String replacement;
        @Tag
        private final String tag;

        public String getOriginal() {
            return original;
        }

        public RequestSignature getSource() {
            return null;
        }

        @Tag
        public String getTag() {
            return tag;
        }

        public String getReplacement() {
            return replacement;
        }
    }

    protected StaticReplaceRequest(Builder builder) {
        super(builder);
        this.builder = builder;
    }


    @NonNull
    public LinkedHashMap<PageEntry.EntryMarker, Object> getExtras() {
        return builder.extras;
    }

    public ReplaceItem getTarget() {
        return builder.item;
    }

    private Builder builder;

    /**
     * A plain annotation that holds the allowed tag strings and marks tag parameters and fields;
     * the compiler does not restrict those values to these three.
     */
    public @interface Tag {
        String OCR_EDIT = "ocr_edit";
        String LOCAL_EDIT = "local_edit";
        String ERASE = "erase";
    }
}
