package swipe;

/** The swipe state of a drag that starts at the window's edge; it can be switched off. */
public class EdgeSlide extends SwipeState {

    private volatile boolean enabled = true;

    public EdgeSlide() {
        super("edge_slide");
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
