/*
 * Adapts GroupMainViewModel.compareGroups to the two-argument BiFunction2 by casting both
 * arguments to GroupInfo and returning the comparison result unchanged.
 */
package com.bririlin.kmp.kmp_clouddrive.group;

import functional.BiFunction2;
import groupmodel.GroupInfo;

public final class GroupItemComparator implements BiFunction2 {
    @Override // functional.BiFunction2
    public final Object invoke(Object first, Object second) {
        return GroupMainViewModel.compareGroups((GroupInfo) first, (GroupInfo) second);
    }
}
