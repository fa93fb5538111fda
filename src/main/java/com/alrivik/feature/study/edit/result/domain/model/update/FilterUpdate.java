/*
 * The builder keeps the on/off flag, false when setFilter is never called, and build() copies it
 * into the final field, so the update keeps the value it was built with.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * Turns the page's drawing filter on or off.
 */
public class FilterUpdate extends BaseUpdate {
    private final boolean filter;

    protected FilterUpdate(Builder builder) {
        super(builder);
        this.filter = builder.filter;
    }

    public boolean isFilter() {
        return filter;
    }

    public static class Builder extends BaseUpdateBuilder<Builder, FilterUpdate> {
        private boolean filter;

        public Builder setFilter(boolean filter) {
            this.filter = filter;
            return this;
        }

        @Override
        public FilterUpdate build() {
            return new FilterUpdate(this);
        }
    }
}
