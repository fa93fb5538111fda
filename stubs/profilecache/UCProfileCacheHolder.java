/*
 * Stand-in for the account SDK's holder of its profile cache, part of a sign-in service that no
 * public registry serves. It hands out the one UCProfileCache of the process.
 */
package profilecache;

public final class UCProfileCacheHolder {
    private static final UCProfileCache INSTANCE = new UCProfileCache();

    private UCProfileCacheHolder() {
    }

    public static Object getInstance() {
        return INSTANCE;
    }
}
