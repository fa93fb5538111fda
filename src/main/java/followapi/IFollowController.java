package followapi;

import account.AccountItemBean;

/**
 * The follow page: its window with the my-follow and recommend tabs, and the follow changes made
 * on it.
 */
public interface IFollowController {

    /** Opens (or reuses) the follow window on the tab at index (1 my follow, 2 recommend). */
    void show(int index);

    /** An account was followed or unfollowed on one of the tabs. */
    void onFollowChanged(AccountItemBean item);
}
