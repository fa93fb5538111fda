/*
 * Matches entries whose key starts with the key of the reference entry given at construction.
 */
package app.filter2;

import java.util.function.Predicate;

import entries.Entry;

public final class PrefixPredicate implements Predicate<Entry> {
    public final Entry key;

    public PrefixPredicate(Entry key) {
        this.key = key;
    }

    @Override
    public boolean test(Entry t) {
        return t.getKey().startsWith(key.getKey());
    }

}
