package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * Turns the removal of written answers on the page on or off.
 */
public class RemoveAnswerUpdate extends BaseUpdate {
    private final boolean removeAnswer;

    protected RemoveAnswerUpdate(RemoveAnswerBuilder<?, ?> builder) {
        super(builder);
        this.removeAnswer = builder.removeAnswer;
    }

    public boolean isRemoveAnswer() {
        return removeAnswer;
    }

    public abstract static class RemoveAnswerBuilder<B extends RemoveAnswerBuilder<B, R>, R extends RemoveAnswerUpdate>
            extends BaseUpdateBuilder<B, R> {
        boolean removeAnswer;

        public B setRemoveAnswer(boolean removeAnswer) {
            this.removeAnswer = removeAnswer;
            return self();
        }
    }

    public static class Builder extends RemoveAnswerBuilder<Builder, RemoveAnswerUpdate> {
        @Override
        public RemoveAnswerUpdate build() {
            return new RemoveAnswerUpdate(this);
        }
    }
}
