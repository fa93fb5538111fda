package prefs;

/** Hands out the app's named preference groups as {@link PrefStore}s. */
public final class PreferenceManager2 {

    private PreferenceManager2() {
    }

    /** The preference group of that name; writes go to the shared gv2 store of the same name. */
    public static PrefStore getStore(String name) {
        final gv2.PreferenceManager2 store = gv2.PreferenceManager2.getStore(name);
        return new PrefStore() {
            @Override
            public void putLong(String key, long value) {
                store.putLong(key, value);
            }
        };
    }
}
