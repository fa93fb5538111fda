package com.alrivik.feature.setting.developer.customize;

import devcallback.BooleanValueAccessor;
import video.effect.AiAnimationManager;

class AiAnimationSetting implements BooleanValueAccessor {
    @Override
    public Object getValue() {
        return AiAnimationManager.getInstance().isEnabled();
    }

    @Override
    public void setValue(Object o) {
        Boolean value = (Boolean) o;
        AiAnimationManager.getInstance().setEnabled(value != null && value);
    }

    public AiAnimationSetting() {}
}
