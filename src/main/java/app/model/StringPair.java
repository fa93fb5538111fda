package app.model;

/**
 * A utility class that contains a pair of String, the first and second String.
 */
public class StringPair {
    /**
     * Both fields are mutable and may be null; nothing here checks them.
     */
    private String first;
    private String second;

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public void setFirst(final String first) {
        this.first = first;
    }

    public void setSecond(final String second) {
        this.second = second;
    }

    /**
     * Builder for StringPair.
     */
    public static class Builder {
        private String first;
        private String second;

        /**
         * @return Instance of StringPair.
         */
        public StringPair build() {
            // Each call builds a new pair from the builder's current values, so one builder can
            // make several pairs. Unset values stay null.
            StringPair stringPair = new StringPair();
            stringPair.setFirst(first);
            stringPair.setSecond(second);
            return stringPair;
        }

        /**
         * @param first First String.
         * @return Builder for StringPair.
         */
        public Builder withFirst(String first) {
            this.first = first;
            return this;
        }

        /**
         * @param second Second String.
         * @return Builder for StringPair.
         */
        public Builder withSecond(String second) {
            this.second = second;
            return this;
        }
    }
}
