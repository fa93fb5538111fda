package velnevan;

import fv2.PreferenceStore;

/** Developer switch that forces the new AI animation of the video effects; kept across starts. */
public final class AiAnimationConfig {
    private static final String KEY_FORCE_NEW_ANIMATION = "velnevan_force_new_ai_animation";
    private static final AiAnimationConfig INSTANCE = new AiAnimationConfig();

    private AiAnimationConfig() {
    }

    public static AiAnimationConfig getInstance() {
        return INSTANCE;
    }

    public boolean isForceNewAnimation() {
        return PreferenceStore.getInstance().getBoolean(KEY_FORCE_NEW_ANIMATION, false);
    }

    public void setForceNewAnimation(boolean force) {
        PreferenceStore.getInstance().setBoolean(KEY_FORCE_NEW_ANIMATION, force);
    }
}
