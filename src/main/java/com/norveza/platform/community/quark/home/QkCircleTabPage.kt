package com.norveza.platform.community.quark.home

import android.content.Context
import b60.SkinAware
import com.norveza.platform.widgets.multitabcontainer.MultiTabContainer
import stateview.StateView
import template.TemplateDecorateView

/**
 * The community home's multi-tab page: a tab container that keeps the followed feed's page and its
 * update counter across tab rebuilds (the subclass creates them; the other pages are made anew),
 * and tells the subclass through onTabSelected which tab became current. The state and decorate
 * views are the subclass's, for the pages it creates.
 */
abstract class QkCircleTabPage(
    context: Context,
    stateView: StateView?,
    decorateView: TemplateDecorateView?
) : MultiTabContainer(context), SkinAware {

    protected var followedFeedsPage: CommunityFollowedFeedsPage? = null

    protected lateinit var followedUpdateCountHelper: FollowUpdateController

    /** Told the index of each tab that becomes the current one. */
    var communityTabSelectedListener: CommunityTabSelectedListener? = null

    /** Sets the tab bar's shadow colors again; they follow the skin, so a skin change calls this. */
    open fun refreshShadowsColors() {
        setShadowsColors(getShadowsColors())
    }

    override fun applyTheme() {
        super<MultiTabContainer>.applyTheme()
        refreshShadowsColors()
    }

    /** Called each time another tab becomes the current one, with its index. */
    open fun onTabSelected(index: Int) {
    }

    override fun onCurrentPageChanged(info: ViewPagerInfo?) {
        super.onCurrentPageChanged(info)
        onTabSelected(currentPageIndex)
        communityTabSelectedListener?.onCommunityTabSelected(currentPageIndex)
    }
}
