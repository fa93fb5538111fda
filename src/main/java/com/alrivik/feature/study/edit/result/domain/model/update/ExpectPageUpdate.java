/*
 * Request asking for a page to reach a given ExpectPageState, paired with the mutable page data it
 * applies to. Unlike the sibling updates, it extends BaseRequest and its builder comes from
 * EditUpdateRequest.Builder. Values live only in the builder, and the request reads them through
 * static peek helpers, so both getters reflect the builder's current fields.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.data.MutableEditResultPage;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;

/**
 * 请求页面达到某一状态
 */
public class ExpectPageUpdate extends BaseRequest {


    private final ExpectPageUpdateBuilder builder;

    protected ExpectPageUpdate(ExpectPageUpdateBuilder builder) {
        super(builder);
        this.builder = builder;
    }

    @NonNull
    public ExpectPageState getExpectPageState() {
        return ExpectPageUpdateBuilder.peekExpectPageState(builder);
    }

    @NonNull
    public MutableEditResultPage getResultData() {
        return ExpectPageUpdateBuilder.peekResultData(builder);
    }

    public static class ExpectPageUpdateBuilder extends EditUpdateRequest.Builder<ExpectPageUpdateBuilder, ExpectPageUpdate> {

        private MutableEditResultPage resultData;

        private ExpectPageState expectPageState;

        /**
         * Static accessors let the outer request read the builder's fields without adding public
         * getters to the builder.
         */
        static ExpectPageState peekExpectPageState(ExpectPageUpdateBuilder expectPageUpdateBuilder) {
            return expectPageUpdateBuilder.expectPageState;
        }

        static MutableEditResultPage peekResultData(ExpectPageUpdateBuilder expectPageUpdateBuilder) {
            return expectPageUpdateBuilder.resultData;
        }

        @Override
        public ExpectPageUpdate build() {
            return new ExpectPageUpdate(this);
        }

        public ExpectPageUpdateBuilder setExpectPageState(@NonNull ExpectPageState expectPageState) {
            this.expectPageState = expectPageState;
            return this;
        }

        public ExpectPageUpdateBuilder setTag(@NonNull String tag) {
            //no op
            return this;
        }

        public ExpectPageUpdateBuilder setResultData(@NonNull MutableEditResultPage resultData) {
            this.resultData = resultData;
            return this;
        }
    }
}
