/*
 * Plain update that carries only what BaseUpdate takes from its builder;
 * BasicUpdateBuilder.build() hands itself to the constructor, which passes it up.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

public class BasicUpdate extends BaseUpdate {

    public BasicUpdate(BaseUpdateBuilder builder) {
        super(builder);
    }

    public static class BasicUpdateBuilder extends BaseUpdateBuilder<BasicUpdateBuilder, BasicUpdate> {

        @Override
        public BasicUpdate build() {
            return new BasicUpdate(this);
        }
    }
}
