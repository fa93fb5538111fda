package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * The user's request to rotate a page by the given degrees.
 */
public class RotateEditRequest extends RotationUpdate {
    private final int degrees;

    protected RotateEditRequest(Builder builder) {
        super(builder);
        this.degrees = builder.degrees;
    }

    public int getDegrees() {
        return degrees;
    }

    public static class Builder extends RotationUpdate.Builder {
        private int degrees = 90;

        public Builder setDegrees(int degrees) {
            this.degrees = degrees;
            return this;
        }

        @Override
        public RotateEditRequest build() {
            return new RotateEditRequest(this);
        }
    }
}
