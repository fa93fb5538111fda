package state;

/**
 * Which flow a question practice session was opened for; the edit window completes the session
 * according to it.
 */
public abstract class PracticeState {

    private final String name;

    protected PracticeState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
