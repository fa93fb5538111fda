/*
 * Predicate for facade group lookups: invoke returns a Boolean that is true when the BookGroup's
 * name equals groupName, with nulls compared by TextUtils.equals.
 */
package app.bookshelf3;

import android.text.TextUtils;

import group.BookGroup;
import functional.Callback2;

public final class GroupNameMatcher implements Callback2 {
    public final String groupName;

    public GroupNameMatcher(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public final Object invoke(Object o) {
        return TextUtils.equals(((BookGroup) o).getName(), groupName);
    }
}
