package com.alrivik.feature.setting.developer.customize;

import devsetting.BooleanValueAccessor;
import velnevan.AiAnimationConfig;

class ForceNewAiAnimationSetting implements BooleanValueAccessor {
    @Override
    public Object getValue() {
        return AiAnimationConfig.getInstance().isForceNewAnimation();
    }

    @Override
    public void setValue(Object obj) {
        Boolean b = (Boolean) obj;
        AiAnimationConfig.getInstance().setForceNewAnimation(b != null && b);
    }

    public ForceNewAiAnimationSetting() {}
}
