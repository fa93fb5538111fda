package swipe;

/** One state of a window's swipe gesture; the window compares the current state with its own. */
public class SwipeState {

    private final String name;

    public SwipeState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
