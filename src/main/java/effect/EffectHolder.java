package effect;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.tab.EffectView;

/**
 * Carries the effect a camera tab hands to the home camera layer to show; a null effect keeps the
 * layer's current one.
 */
public class EffectHolder {

    @Nullable
    private final EffectView effectView;

    public EffectHolder(@Nullable EffectView effectView) {
        this.effectView = effectView;
    }

    @Nullable
    public EffectView getEffectView() {
        return effectView;
    }
}
