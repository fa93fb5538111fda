package com.norveza.platform.rank.data;

import android.text.TextUtils;

import androidx.annotation.Keep;

/**
 * Holds one ranking rule (id, name, type, category and a selection flag) and provides static
 * helpers that classify rules by their type and category strings. All comparisons use
 * TextUtils.equals, which accepts null on either side, so the helpers can take unchecked server
 * values.
 */
@Keep
public class RuleItem {

    public static final String ORIGINAL_RULE = "original_rule";

    public static final String OPERATION_RULE = "operation_rule";

    public static final String COMMON_RULE = "common_rule";

    public static final String RECOMMEND_RULE = "recommend_rule";

    /**
     * The three category values that split operation rules into default, new-book and VIP ranks.
     */
    public static final String DEFAULT_GOLDEN_RANK = "DEFAULT_GOLDEN_RANK";

    public static final String NEW_BOOK_GOLDEN_RANK = "NEW_BOOK_GOLDEN_RANK";

    public static final String VIP_GOLDEN_RANK = "VIP_GOLDEN_RANK";
    private String rankCategory;

    private int ruleId;

    private String ruleName;

    private String ruleType;

    private boolean isSelect;

    /**
     * Returns the VIP label, the new-book label, or the default label for anything else, including
     * null and DEFAULT_GOLDEN_RANK.
     */
    public static String getRankNameByCategory(String rankCategory) {
        if (TextUtils.equals(rankCategory, VIP_GOLDEN_RANK)) {
            return "会员榜";
        }

        if (TextUtils.equals(rankCategory, NEW_BOOK_GOLDEN_RANK)) {
            return "新书榜";
        }

        return "金榜";
    }

    /**
     * True for an operation rule whose category is the default one or empty. For example,
     * ("operation_rule", null) gives true and ("common_rule", "DEFAULT_GOLDEN_RANK") gives false.
     * An operation rule with one of the three known categories, or with an empty one, matches
     * exactly one of isGoldenRule, isNewBookRule and isVipRule; other categories match none.
     */
    public static boolean isGoldenRule(String ruleType, String rankCategory) {
        return TextUtils.equals(OPERATION_RULE, ruleType) && (TextUtils.equals(rankCategory, DEFAULT_GOLDEN_RANK)
                                                              || TextUtils.isEmpty(rankCategory));
    }

    public static boolean isNewBookRule(String ruleType, String rankCategory) {
        return TextUtils.equals(OPERATION_RULE, ruleType) && TextUtils.equals(rankCategory, NEW_BOOK_GOLDEN_RANK);
    }

    public static boolean isOperationRule(String ruleType) {
        return TextUtils.equals(OPERATION_RULE, ruleType);
    }

    public static boolean isOriginalRule(String ruleType) {
        return TextUtils.equals(ORIGINAL_RULE, ruleType);
    }

    public static boolean isVipRule(String ruleType, String rankCategory) {
        return TextUtils.equals(OPERATION_RULE, ruleType) && TextUtils.equals(rankCategory, VIP_GOLDEN_RANK);
    }

    public String getRankCategory() {
        // Turns a null category into "", so callers such as RuleListListener never pass null on.
        return rankCategory == null ? "" : rankCategory;
    }

    public int getRuleId() {
        return ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public String getRuleType() {
        return ruleType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setRankCategory(String rankCategory) {
        this.rankCategory = rankCategory;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    /**
     * Written by whoever keeps the list's selection state; it is not part of the rule's identity.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}
