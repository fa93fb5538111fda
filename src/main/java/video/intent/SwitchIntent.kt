/*
 * Intents for switching the video screen's tabs, either a TabInfo-based tab with two display flags
 * or a series tab picked by id. Both variants hand-write value equality, hashing and text output
 * over all their fields, so two intents built from equal values compare equal.
 */
package video.intent

import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo

sealed class SwitchIntent : VideoIntent {

    class TabSwitchIntent(
        private val tabInfo: TabInfo,
        private val autoFirstSelected: Boolean,
        private val tabMore: Boolean
    ) : SwitchIntent() {

        /**
         * The constructor values are private, so these getters are the only way to read them.
         */
        fun getTabInfo(): TabInfo {
            return tabInfo
        }

        fun isAutoFirstSelected(): Boolean {
            return autoFirstSelected
        }

        fun isTabMore(): Boolean {
            return tabMore
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TabSwitchIntent) return false

            if (tabInfo != other.tabInfo) return false
            if (autoFirstSelected != other.autoFirstSelected) return false
            if (tabMore != other.tabMore) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines the fields in the same order equals checks them, using 31 as multiplier, so
            // equal intents always hash alike.
            var result = tabInfo.hashCode()
            result = result * 31 + autoFirstSelected.hashCode()
            result = result * 31 + tabMore.hashCode()
            return result
        }

        override fun toString(): String {
            // The text says "SwitchTabIntent", not the class name, which matters when searching
            // logs.
            return "SwitchTabIntent(tabInfo=$tabInfo, autoFirstSelected=$autoFirstSelected, tabMore=$tabMore)"
        }
    }

    /**
     * Identifies the target series tab only by its id string.
     */
    class SeriesTabSwitchIntent(
        private val tabId: String
    ) : SwitchIntent() {

        fun getTabId(): String {
            return tabId
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SeriesTabSwitchIntent) return false

            if (tabId != other.tabId) return false

            return true
        }

        override fun hashCode(): Int {
            // Delegates to the id, matching equals, which compares only tabId.
            return tabId.hashCode()
        }

        override fun toString(): String {
            // Printed as "SwitchSeriesTabIntent", not the class name.
            return "SwitchSeriesTabIntent(tabId=$tabId)"
        }
    }

}
