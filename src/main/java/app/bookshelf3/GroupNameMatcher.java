package app.bookshelf3;

import android.text.TextUtils;

import group.BookGroup;
import app.function.k_2;

public final class GroupNameMatcher implements k_2 {
    public final String groupName;

    public GroupNameMatcher(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public final Object invoke(Object o) {
        // TextUtils.equals treats two nulls as equal, so a null groupName matches unnamed groups.
        return TextUtils.equals(((BookGroup) o).getName(), groupName);
    }
}
