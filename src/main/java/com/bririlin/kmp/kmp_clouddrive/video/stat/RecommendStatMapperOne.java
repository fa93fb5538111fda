/*
 * Callback2 adapter that casts its argument to RecommendItemModel and returns
 * KmpAnthologyStatHelper.recommendFileId of it; any other type throws ClassCastException.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stat;

import com.bririlin.kmp.kmp_clouddrive.video.model.response.RecommendItemModel;

import functional.Callback2;

public final class RecommendStatMapperOne implements Callback2 {
    @Override // functional.Callback2
    public final Object invoke(Object obj) {
        return KmpAnthologyStatHelper.recommendFileId((RecommendItemModel) obj);
    }
}
