/*
 * Stand-in for the account SDK (com.uc.base.account.service.account), a sign-in service that no
 * public registry serves. This build has no account server: every request ends in a failure
 * callback with status -1, and no user is logged in until a session is saved.
 */
package com.uc.base.account.service.account.profile;

/** The profile cache the SDK keeps for the host. */
public class UCProfileServiceImpl {
    /** The last profile the host loaded. */
    public static account.AccountInfo cachedProfile;

    /** The raw profile of the logged-in user, or null. */
    public static Object sProfileInfo;
}
