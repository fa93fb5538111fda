package com.alrivik.feature.study.result.study.framework.window

import android.view.View
import android.view.ViewGroup

/** A bar of a study result window and the layout params it is added to the window with. */
class BottomBarLayout(val view: View, val layoutParams: ViewGroup.LayoutParams)
