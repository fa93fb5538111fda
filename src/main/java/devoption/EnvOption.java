package devoption;

/** One choice of a developer environment list: the title shown and the value it stands for. */
public class EnvOption {

    protected String title;
    protected String value;

    public String getTitle() {
        return title;
    }

    /** The value of the choice; null for a choice that only prompts ("please choose"). */
    public String getValue() {
        return value;
    }
}
