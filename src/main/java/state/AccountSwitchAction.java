package state;

/**
 * The state of a practice session that no flow has claimed yet: completing it posts nothing.
 */
public class AccountSwitchAction extends PracticeState {

    public AccountSwitchAction(String name) {
        super(name);
    }
}
