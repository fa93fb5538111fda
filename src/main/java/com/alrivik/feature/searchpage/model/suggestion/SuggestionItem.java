/*
 * A mutable row model shared by the suggestion sources. Providers fill it field by field; the
 * local provider, for example, sets the source type, id, title and a title match range. Match
 * ranges are start and length pairs into the title or URL. The six-argument constructor fills only
 * the identity and display strings, and it leaves type at TITLE_ONLY, the match ranges at zero and
 * exposured false.
 */
package com.alrivik.feature.searchpage.model.suggestion;

public class SuggestionItem {
        public enum Type {
            TITLE_ONLY,
            TITLE_AND_URL,
            TYPE_SGS_QUERY
        }

        public int id;

        public SuggestionSourceItem.SourceType sourceType;

        public int position;
        /** A cloud row's kind (CloudAssociateItem's item type: 6/7 history, 8 chat jumper); 0 for other rows. */
        public int subType;

        public Type type = Type.TITLE_ONLY;

        public String icon;

        public String title;

        /**
         * Start index of the highlighted part of the title, read together with titleMatchLen; for
         * example, start 0 and length 2 cover the first two characters.
         */
        public int titleMatchStart;

        public int titleMatchLen;

        public String subtitle;

        public String url;

        public String summary;

        public String detail;

        public String sugMode;

        public int urlMatchStart;

        public int urlMatchLen;

        public Object payload;

        /** The source's own entry for adapters that read it here (a cloud item's CloudAssociateItem). */
        public Object extra;

        /**
         * Starts false for each new row; in this class only toString reads it.
         */
        public boolean exposured = false;

        @Override
        public String toString() {
                // Leaves out position, subType, subtitle, summary, detail, payload and extra, so
                // logged rows do not show them.
                return "sourceType: " + sourceType +
                        " id: " + id +
                        " type: " + type +
                        " title: " + title +
                        " titleMatchStart: " + titleMatchStart +
                        " titleMatchLen: " + titleMatchLen +
                        " url: " + url +
                        " icon: " + icon +
                        " sugMode: " + sugMode +
                        " urlMatchStart: " + urlMatchStart +
                        " urlMatchLen: " + urlMatchLen +
                        " isExposured: " + exposured;
        }

        public SuggestionItem() {

        }

        public SuggestionItem(SuggestionSourceItem.SourceType sourceType, int id, String title, String url, String icon,
                              String sugMode) {
            this.sourceType = sourceType;
            this.id = id;
            this.title = title;
            this.url = url;
            this.icon = icon;
            this.sugMode = sugMode;
        }
    }
