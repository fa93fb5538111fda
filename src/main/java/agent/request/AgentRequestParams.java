/*
 * Carries the fields of a book request (channel, book name, author, bid, book type, size and an
 * extras list) in an object made by the nested Builder. Callers chain the Builder setters, each of
 * which returns the same builder, and then call build. build passes the builder to the
 * package-private constructor, which reads every field through the Builder's static getters. A
 * field that is never set stays null, or 0 for size, and the built object offers only getters.
 */
package agent.request;

import java.util.List;

public class AgentRequestParams {

    private String channel;

    private String bookName;

    private String author;

    private String bid;

    private String bookType;

    private int size;

    /**
     * Holds the same list reference the builder was given, so later changes to the caller's list
     * show through here.
     */
    private List<String> extras;

    public String getAuthor() {
        return this.author;
    }

    public String getBid() {
        return this.bid;
    }

    public String getBookName() {
        return this.bookName;
    }

    public String getBookType() {
        return this.bookType;
    }

    public String getChannel() {
        return this.channel;
    }

    public List<String> getExtras() {
        return this.extras;
    }

    public int getSize() {
        return this.size;
    }

    /**
     * Package-private, so code outside the package gets instances only from Builder.build; each
     * call copies the builder's current values, so one builder can produce several objects.
     */
    AgentRequestParams(Builder builder) {
        this.channel = Builder.getChannel(builder);
        this.bookName = Builder.getBookName(builder);
        this.author = Builder.getAuthor(builder);
        this.bid = Builder.getBid(builder);
        this.bookType = Builder.getBookType(builder);
        this.size = Builder.getSize(builder);
        this.extras = Builder.getExtras(builder);
    }

    /**
     * The channel is printed under the label ch, and extras is not included in the string.
     */
    @Override
    public String toString() {
        return "AgentRequestParams{ch='" + this.channel + "', bookName='" + this.bookName +
                "', author='" + this.author + "', bid='" + this.bid + "', bookType='" + this.bookType +
                "', chapterName='" + null + "', chapterId='" + null + "', content='" + null + "', size=" + this.size + '}';
    }

    public static class Builder {
        private String channel;

        private String bookName;

        private String author;

        private String bid;

        private String bookType;

        private int size;

        private List<String> extras;

        /**
         * The outer constructor reads the builder's fields only through these static accessors.
         */
        static String getAuthor(Builder builder) {
            return builder.author;
        }

        static String getBid(Builder builder) {
            return builder.bid;
        }

        static String getBookName(Builder builder) {
            return builder.bookName;
        }

        static String getBookType(Builder builder) {
            return builder.bookType;
        }

        static String getChannel(Builder builder) {
            return builder.channel;
        }

        static List getExtras(Builder builder) {
            return builder.extras;
        }

        static int getSize(Builder builder) {
            return builder.size;
        }

        /**
         * Can be called again after more setter calls; each call returns a new object holding the
         * values set so far.
         */
        public AgentRequestParams build() {
            return new AgentRequestParams(this);
        }

        public Builder setAuthor(String author) {
            this.author = author;
            return this;
        }

        public Builder setBid(String bid) {
            this.bid = bid;
            return this;
        }

        public Builder setBookName(String bookName) {
            this.bookName = bookName;
            return this;
        }

        public Builder setBookType(String bookType) {
            this.bookType = bookType;
            return this;
        }

        public Builder setChannel(String ch) {
            this.channel = ch;
            return this;
        }

        public Builder setExtras(List<String> extras) {
            this.extras = extras;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }
    }
}
