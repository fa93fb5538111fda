/*
 * Chooses the styling of a ranking-list tab from its rule name and type: header background, slide
 * shadow, gradient colors and a day/night pair of text colors. Every function is stateless and
 * runs the RuleItem golden, new-book and VIP checks again on each call, falling back to a shared
 * default style when none matches. Night mode is handled differently per function: passed as a
 * flag to the two drawable functions, returned as the second half of the text-color pair, and not
 * taken at all by the gradient function.
 */
package com.norveza.platform.rank.widgets

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import com.bravadex.android.template.core.TplColorConfig
import com.bririlin.browser.R
import com.norveza.platform.rank.data.RuleItem

/**
 * 榜单Tab样式适配
 */
object RankTabStyles {
    /**
     * Only daytime varies by rule: at night golden, new-book and VIP rules all get the same
     * rank_header_tab_bg as other rules. The golden check comes first, so a rule matching several
     * checks gets the golden background.
     */
    @JvmStatic
    fun getHeaderTabBackground(
        ruleName: String?,
        ruleType: String?,
        isNight: Boolean,
        resources: Resources
    ): Drawable? {
        return if (RuleItem.isGoldenRule(ruleName, ruleType)) {
            // 口碑榜
            if (isNight) {
                resources.getDrawable(R.drawable.rank_header_tab_bg)
            } else {
                resources.getDrawable(R.drawable.rank_header_tab_koubei_bg)
            }
        } else if (RuleItem.isNewBookRule(ruleName, ruleType)) {
            // 新书榜
            if (isNight) {
                resources.getDrawable(R.drawable.rank_header_tab_bg)
            } else {
                resources.getDrawable(R.drawable.rank_header_tab_new_book_bg)
            }
        } else if (RuleItem.isVipRule(ruleName, ruleType)) {
            if (isNight) {
                resources.getDrawable(R.drawable.rank_header_tab_bg)
            } else {
                resources.getDrawable(R.drawable.rank_header_tab_vip_bg)
            }
        } else { // 其他榜单
            resources.getDrawable(R.drawable.rank_header_tab_bg)
        }
    }

    /**
     * The night check comes before any rule check, so at night every rule gets
     * rank_tab_slide_shadow_night. By day the checks run in the order golden, new book, VIP.
     */
    @JvmStatic
    fun getTabSlideShadow(
        isNight: Boolean,
        ruleName: String?,
        ruleType: String?,
        resources: Resources
    ): Drawable? {
        return if (isNight) {
            resources.getDrawable(R.drawable.rank_tab_slide_shadow_night)
        } else if (RuleItem.isGoldenRule(ruleName, ruleType)) {
            // 口碑榜
            resources.getDrawable(R.drawable.rank_tab_golden_slide_shadow)
        } else if (RuleItem.isNewBookRule(ruleName, ruleType)) {
            // 新书榜
            resources.getDrawable(R.drawable.rank_tab_new_book_slide_shadow)
        } else if (RuleItem.isVipRule(ruleName, ruleType)) {
            resources.getDrawable(R.drawable.rank_tab_vip_slide_shadow)
        } else { // 其他榜单
            resources.getDrawable(R.drawable.rank_tab_slide_shadow)
        }
    }

    /**
     * Returns four colors. Index 0 and 1 of each TplColorConfig array are read, so each array must
     * hold at least two entries. A new-book rule gives [defaultTabColors[0], #A6FFFFFF,
     * ruleTabColors[1], tabEndColors[1]]. A VIP rule gives [ruleTabColors[0], #1AFFFFFF,
     * ruleTabColors[1], tabEndColors[1]]. Any other rule gives [defaultTabColors[0], #A6FFFFFF,
     * defaultTabColors[1], tabEndColors[1]].
     */
    @JvmStatic
    fun getTabGradientColors(
        ruleName: String?,
        ruleType: String?,
        themeApi: TplColorConfig
    ): IntArray {
        val drawColors: IntArray
        if (RuleItem.isGoldenRule(ruleName, ruleType)
            || RuleItem.isNewBookRule(ruleName, ruleType)
            || RuleItem.isVipRule(ruleName, ruleType)
        ) {
            // Filled slot by slot because the first two slots depend on which special rule
            // matched.
            drawColors = IntArray(4)
            drawColors[0] =
                if (RuleItem.isNewBookRule(ruleName, ruleType)) {
                    themeApi.defaultTabColors()[0]
                } else {
                    themeApi.ruleTabColors()[0]
                }
            drawColors[1] =
                if (RuleItem.isVipRule(ruleName, ruleType)) {
                    // The same white with a lower alpha than the #A6FFFFFF used by every other
                    // rule.
                    Color.parseColor("#1AFFFFFF")
                } else {
                    Color.parseColor("#A6FFFFFF")
                }
            drawColors[2] = themeApi.ruleTabColors()[1]
            drawColors[3] = themeApi.tabEndColors()[1]
        } else {
            drawColors = intArrayOf(
                themeApi.defaultTabColors()[0],
                Color.parseColor("#A6FFFFFF"),
                themeApi.defaultTabColors()[1],
                themeApi.tabEndColors()[1]
            )
        }
        return drawColors
    }

    /**
     * First is the day selector and second the night selector. All three special rules share
     * rank_tab_text_selector_night. Here VIP is checked before new book, unlike the drawable
     * functions.
     */
    @JvmStatic
    fun getTabTextColors(
        ruleName: String?,
        ruleType: String?,
        resources: Resources
    ): Pair<ColorStateList, ColorStateList> {
        return if (RuleItem.isGoldenRule(ruleName, ruleType)) {
            Pair(
                resources.getColorStateList(R.color.rank_tab_text_selector),
                resources.getColorStateList(R.color.rank_tab_text_selector_night)
            )
        } else if (RuleItem.isVipRule(ruleName, ruleType)) {
            Pair(
                resources.getColorStateList(R.color.rank_tab_text_selector_vip),
                resources.getColorStateList(R.color.rank_tab_text_selector_night)
            )
        } else if (RuleItem.isNewBookRule(ruleName, ruleType)) {
            Pair(
                resources.getColorStateList(R.color.rank_tab_text_selector_new_book),
                resources.getColorStateList(R.color.rank_tab_text_selector_night)
            )
        } else { // 其他榜单
            Pair(
                resources.getColorStateList(R.color.tpl_sub_text_gray_selector),
                resources.getColorStateList(R.color.tpl_sub_text_gray_selector_night)
            )
        }
    }
}
