package userchange;

/** Hears that the signed-in user changed (signed in, signed out or switched accounts). */
public interface UserChangeListener {

    /** @param userId the id of the user now signed in; null or "" when none is */
    void onUserChanged(String userId);
}
