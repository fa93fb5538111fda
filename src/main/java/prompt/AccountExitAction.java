package prompt;

import gv2.PreferenceManager2;

/**
 * Local state of the "my" tab prompt that the reading center sends with its operation batch. The
 * tree names no remote key for it, so it is kept in local preferences and stays empty until set.
 */
public final class AccountExitAction {

    private static final String PREFS = "my_tab_prompt";
    private static final String KEY_PROMPT = "my_tab_prompt";

    private static final AccountExitAction INSTANCE = new AccountExitAction();

    private AccountExitAction() {
    }

    public static AccountExitAction getInstance() {
        return INSTANCE;
    }

    public String getMyTabPrompt() {
        return PreferenceManager2.getInstance(PREFS).getString(KEY_PROMPT, "");
    }
}
