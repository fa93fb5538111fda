package videoeffect;

/**
 * Whether the player's visual effects (the intelligent cinema panel's picture and sound effects)
 * are switched on; the panel turns them on when it is first made.
 */
public final class EffectController {

    private static final EffectController INSTANCE = new EffectController();

    private volatile boolean enabled;

    private EffectController() {
    }

    public static EffectController getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
