package shelfitem;

/**
 * The bookshelf's "log in to sync your books" row: an item of the shelf list (view type 10) shown
 * to a logged-out user until they close it. It only remembers whether its exposure was reported.
 */
public final class LoginTip {

    private boolean exposed;

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    @Override
    public String toString() {
        return "LoginTip";
    }
}
