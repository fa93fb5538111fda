/*
 * Answers environment queries from expressions with the strings "true" or "false". onCall routes
 * the function name to a theme check or a search-window version check, and any other name yields
 * an empty string.
 */
package com.alrivik.base.ubox.expression

import com.uc.ubox.expression.AbsExpression
import com.alrivik.feature.searchweb.window.sgi.SearchWindowUtil
import com.alrivik.ui.resource.ResourceUtil

class QuarkEnvExpression : AbsExpression() {
    override fun onCall(function: String?, args: Array<String?>?): String {
        // A null name or null arguments return an empty string, as an unknown function does below,
        // rather than "false".
        if (function == null || args == null) return ""
        if (function == "isTheme") {
            return isTheme(args)
        } else if (function == "isSGIVersion") {
            return isSGIVersion(args)
        }
        return ""
    }

    private fun isTheme(args: Array<String?>): String {
        if (args.size == 1) {
            val arg: String = args[0] ?: return "false"
            // Only exactly one argument counts: "night" is true when night mode is on, "light" is
            // true when dark mode is off, and any other value gives "false".
            if (args[0] == "night" && ResourceUtil.isNightMode() ||
                args[0] == "light" && !ResourceUtil.isDarkMode() ) return "true"
        }
        return "false"
    }

    private fun isSGIVersion(args: Array<String?>): String {
        if (args.size == 1) {
            val arg =  args[0] ?: return "false"
            val isNewVersion = SearchWindowUtil.isSgiNewVersion()
            // Example: "1" gives "true" only on the old version and "2" only on the new one; "3"
            // always gives "false".
            if ( arg == "1" && !isNewVersion || arg == "2" && isNewVersion) return "true"
        }
        return "false"
    }
}
