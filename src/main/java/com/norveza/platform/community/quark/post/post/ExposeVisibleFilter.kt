package com.norveza.platform.community.quark.post.post

import android.view.View
import app.community.style.PostTrackUtils
import app.function.Function1

/**
 * 曝光可见性判断
 *
 * @param view 曝光视图
 * @return true 视图可见， false 视图不可见
 */
internal object ExposeVisibleFilter : Function1<View?, Boolean> {

    override fun invoke(view: View?): Boolean {
        // Uses 0.5f as the visibility threshold; a null view goes straight to the helper.
        return PostTrackUtils.isViewVisible(view, 0.5f)
    }
}
