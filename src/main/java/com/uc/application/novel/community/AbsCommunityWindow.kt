/*
 * Base window for community screens that passes the parent window a skin-wrapped version of the
 * given context instead of the raw one.
 */
package com.uc.application.novel.community

import android.content.Context
import com.uc.application.novel.framework.AbsNovelWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import lifecycle.DataMap
import com.norveza.platform.skin.SkinHelper

open class AbsCommunityWindow(
    context: Context,
    windowManager: WindowManager2,
    bundle: DataMap,
) : AbsNovelWindow(
    SkinHelper.getSkinContext(context), windowManager, bundle
)
