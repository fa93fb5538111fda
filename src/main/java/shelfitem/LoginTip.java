package shelfitem;

/**
 * The bookshelf's "log in to sync your books" row: an item of the shelf list (view type 10) shown
 * to a logged-out user until they close it. It carries no data of its own.
 */
public final class LoginTip {

    @Override
    public String toString() {
        return "LoginTip";
    }
}
