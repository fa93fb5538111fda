/*
 * Chooses which search bar, background view and shadow the home page builds. It switches both the
 * bar and the shadow to festival versions when HomeFeatureSwitch reports that the festival style
 * is on.
 */
package com.alrivik.feature.homepage.widget

import aimode.AiModeSwitch
import android.content.Context
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.homepage.HomeFeatureSwitch
import com.alrivik.feature.homepage.HomeSearchConfig
import com.alrivik.feature.homepage.HomeSearchLeftBtnCmsModel
import com.alrivik.feature.searchpage.cms.AiModelConfigManager

object HomeSearchBarFactory {
    @JvmStatic
    fun createSearchBar(context: Context): AbsHomeSearchBar {
        val leftBtnType: HomeSearchLeftBtnCmsModel.LeftIconType = HomeSearchConfig.getLeftIconType()
        // The bar's AI entry icon comes from AiModeSwitch when AI mode is available, and is the
        // fixed name ai_search otherwise.
        val icon: String = if (AiModelConfigManager.getInstance().isAiModeAvailable) {
            AiModeSwitch.getSearchEntry()
        } else {
            "ai_search"
        }
        val festival = HomeFeatureSwitch.isFestivalStyleEnabled()
        ULog.i("HomeSearchBarFactory", "getSearchBar super:" + true + "festival:" + festival)
        return if (festival) {
            HomeAISuperFestivalInputBox(context, leftBtnType, icon)
        } else {
            HomeAiSuperInputBox(context, leftBtnType, icon)
        }
    }

    @JvmStatic
    fun createSearchBarBgView(context: Context): HomeSearchBarBgView {
        return HomeSearchBarBgView(context)
    }

    @JvmStatic
    fun createSearchShadow(context: Context): AbsHomeSearchShadow {
        // The switch is read again here instead of being shared with createSearchBar, so the bar
        // and the shadow match only while it returns the same value.
        return if (HomeFeatureSwitch.isFestivalStyleEnabled()) {
            HomeFestivalSearchShadow(context)
        } else {
            HomeAiSearchShadow(context)
        }
    }
}
