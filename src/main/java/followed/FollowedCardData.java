package followed;

import java.util.ArrayList;
import java.util.List;

import account.AccountItemBean;

/**
 * The accounts the user follows, in the order they were followed (the latest last). The stats of
 * the follow page locate a card by its index in this list.
 */
public class FollowedCardData {

    private final ArrayList<AccountItemBean> accountList = new ArrayList<>();

    /** The live list; changing it changes this data. */
    public List<AccountItemBean> getAccountList() {
        return accountList;
    }
}
