/*
 * Immutable share and stat record for a book and chapter, put together with the nested Builder.
 * Callers chain the Builder setters in any order. build() then passes the builder to the
 * constructor, which copies each field out through the Builder's static read helpers. Any field
 * left unset stays null. The extras map is stored by reference, so later changes to the caller's
 * map show through getExtras.
 */
package auth.sms;

import java.util.Map;

public class NovelShareInfo {
    private final String bookId;
    private final String bookTitle;
    private final String chapterTitle;
    private final String chapterId;
    private final String coverUrl;
    private final String author;
    private final String source;
    private final Map<String, String> extras;

    /**
     * Public, so an info can also be made straight from a Builder; the result is the same as
     * calling build().
     */
    public NovelShareInfo(Builder builder) {
        bookId = Builder.readBookId(builder);
        bookTitle = Builder.readBookTitle(builder);
        chapterTitle = Builder.readChapterTitle(builder);
        chapterId = Builder.readChapterId(builder);
        coverUrl = Builder.readCoverUrl(builder);
        author = Builder.readAuthor(builder);
        source = Builder.readSource(builder);
        // The map is not copied here; the info and the builder share the same map instance.
        extras = Builder.readExtras(builder);
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public String getAuthor() {
        return author;
    }

    public String getSource() {
        return source;
    }

    public String getBookId() {
        return bookId;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }


    /**
     * Mutable accumulator; build() can be called more than once, and each info takes the values
     * the builder holds at that moment.
     */
    public static class Builder {
        private String bookId;
        private String bookTitle;
        private String chapterTitle;
        private String chapterId;
        private String coverUrl;
        private String author;
        private String source;
        private Map<String, String> extras;

        public Builder setBookTitle(String bookTitle) {
            this.bookTitle = bookTitle;
            return this;
        }

        public Builder setAuthor(String author) {
            this.author = author;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setBookId(String bookId) {
            this.bookId = bookId;
            return this;
        }

        public Builder setExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }


        public Builder setChapterTitle(String chapterTitle) {
            this.chapterTitle = chapterTitle;
            return this;
        }

        public Builder setChapterId(String chapterId) {
            this.chapterId = chapterId;
            return this;
        }

        public Builder setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        /** The info holding the values set so far. */
        public NovelShareInfo build() {
            return new NovelShareInfo(this);
        }

        /**
         * Static readers that give the outer constructor each builder field; each returns null for
         * a field that was never set.
         */
        static String readBookId(Builder builder) {
            return builder.bookId;
        }

        static String readAuthor(Builder builder) {
            return builder.author;
        }

        static String readSource(Builder builder) {
            return builder.source;
        }

        static String readChapterId(Builder builder) {
            return builder.chapterId;
        }

        static String readCoverUrl(Builder builder) {
            return builder.coverUrl;
        }

        static String readChapterTitle(Builder builder) {
            return builder.chapterTitle;
        }

        static String readBookTitle(Builder builder) {
            return builder.bookTitle;
        }

        static Map readExtras(Builder builder) {
            return builder.extras;
        }

    }
}
