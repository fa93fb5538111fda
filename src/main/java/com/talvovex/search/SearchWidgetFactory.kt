/*
 * Builds the search widget for a page type and reads whether search is enabled from CMS config.
 * Types 1, 2 and 3 map to the history, suggestion and result widgets, and any other type gets a
 * plain base widget.
 */
package com.talvovex.search

import app.lookup.ActionHandler
import android.content.Context
import com.talvovex.search.history.ASSearchHistoryWidget
import com.talvovex.search.result.ASSearchResultWidget
import com.talvovex.search.sug.ASSearchSugWidget
import cms.CmsConfig
import kotlin.jvm.JvmStatic

/**
 *  搜索控件工厂，根据控件类型创建对应的搜索控件实例。
 */
object SearchWidgetFactory {

    @JvmStatic
    fun isSearchEnabled(): Boolean {
        // The key defaults to 1 when unset, and only the exact value 1 enables search.
        return CmsConfig.getInt("ai_studio_search_enable", 1) == 1
    }

    @JvmStatic
    fun createWidgetForType(
        type: Int,
        context: Context,
        actionHandler: ActionHandler?,
        stateListener: SearchStateListener?,
        extras: SearchExtras?,
    ): ASSearchBaseWidget {
        return when (type) {
            1 -> ASSearchHistoryWidget(context, actionHandler, stateListener, extras)
            2 -> ASSearchSugWidget(context, actionHandler, stateListener, extras)
            3 -> ASSearchResultWidget(context, actionHandler, stateListener, extras)
            else -> {
                ASSearchBaseWidget(context, actionHandler, stateListener, extras)
            }
        }
    }
}
