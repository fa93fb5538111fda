/*
 * Comparator that orders MsgMenuType values by enum ordinal, which is their declaration order,
 * unless the hook supports key "1" and supplies the result.
 */
package com.alrivik.chat_native.contentview.dialog.view;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Comparator;

import util.comparison.ComparisonUtil;

public final class MsgMenuTypeOrderComparator<T> implements Comparator {
    private static transient ISurgeon $surgeonFlag;

    @Override // java.util.Comparator
    public final int compare(Object left, Object right) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return ((Integer) iSurgeon.surgeon$dispatch("1", new Object[]{this, left, right})).intValue();
        }
        // A null argument or one that is not a MsgMenuType throws before
        // ComparisonUtil.compareNullable is reached, because ordinal() is called on the cast
        // values.
        return ComparisonUtil.compareNullable(((MsgMenuType) left).ordinal(), ((MsgMenuType) right).ordinal());
    }
}
