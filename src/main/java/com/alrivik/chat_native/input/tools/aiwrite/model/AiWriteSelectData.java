package com.alrivik.chat_native.input.tools.aiwrite.model;

import java.util.ArrayList;

/**
 * What the user picked in the AI writing panel: the first-level category (label, key), the
 * second-level category (key, label), the prompt template of the pick, and the third-level
 * options with their chosen items. The panels name the same values in several ways (first /
 * category1 / subject / primary category; second / category2 / second subject; preset prompt /
 * prompt template / template; third items / templates / categories); each pair of accessors
 * reads and writes the one value.
 */
public class AiWriteSelectData {

    private String label;
    private String key;
    private String secondKey;
    private String secondLabel;
    private String chatPresetPrompt;
    private final ArrayList<Categories3> thirdItems;

    private final String initialLabel;
    private final String initialKey;
    private final String initialSecondKey;
    private final String initialSecondLabel;
    private final String initialPrompt;
    private final ArrayList<Categories3> initialThirdItems;

    public AiWriteSelectData(String label, String key, String secondKey, String secondLabel,
                             String chatPresetPrompt, ArrayList<Categories3> thirdItems) {
        this.label = label;
        this.key = key;
        this.secondKey = secondKey;
        this.secondLabel = secondLabel;
        this.chatPresetPrompt = chatPresetPrompt;
        this.thirdItems = thirdItems != null ? thirdItems : new ArrayList<>();
        this.initialLabel = label;
        this.initialKey = key;
        this.initialSecondKey = secondKey;
        this.initialSecondLabel = secondLabel;
        this.initialPrompt = chatPresetPrompt;
        this.initialThirdItems = new ArrayList<>(this.thirdItems);
    }

    /** The first-level category label. */
    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public String getFirstLabel() {
        return label;
    }

    public void setFirstLabel(String value) {
        this.label = value;
    }

    public String getCategory1Label() {
        return label;
    }

    public void setCategory1Label(String value) {
        this.label = value;
    }

    public String getSubjectLabel() {
        return label;
    }

    public void setSubjectLabel(String value) {
        this.label = value;
    }

    public String getPrimaryCategoryLabel() {
        return label;
    }

    public void setPrimaryCategoryLabel(String value) {
        this.label = value;
    }

    public String getCategoryLabel() {
        return label;
    }

    public void setCategoryLabel(String value) {
        this.label = value;
    }

    /** The first-level category key. */
    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public String getFirstKey() {
        return key;
    }

    public void setFirstKey(String value) {
        this.key = value;
    }

    public String getSubject() {
        return key;
    }

    public void setSubject(String value) {
        this.key = value;
    }

    public String getPrimaryCategory() {
        return key;
    }

    public void setPrimaryCategory(String value) {
        this.key = value;
    }

    public String getCategoryKey() {
        return key;
    }

    public void setCategoryKey(String value) {
        this.key = value;
    }

    /** The second-level category key. */
    public String getSecondKey() {
        return secondKey;
    }

    public void setSecondKey(String value) {
        this.secondKey = value;
    }

    public String getSecondSubject() {
        return secondKey;
    }

    public void setSecondSubject(String value) {
        this.secondKey = value;
    }

    /** The second-level category label. */
    public String getSecondLabel() {
        return secondLabel;
    }

    public void setSecondLabel(String value) {
        this.secondLabel = value;
    }

    public String getCategory2Label() {
        return secondLabel;
    }

    public void setCategory2Label(String value) {
        this.secondLabel = value;
    }

    /** The prompt template; "{用户输入内容}" stands for the user's text. */
    public String getChatPresetPrompt() {
        return chatPresetPrompt;
    }

    public void setChatPresetPrompt(String value) {
        this.chatPresetPrompt = value;
    }

    public String getPresetPrompt() {
        return chatPresetPrompt;
    }

    public void setPresetPrompt(String value) {
        this.chatPresetPrompt = value;
    }

    /** The first-level category label, as a prompt names it. */
    public String getCategory() {
        return label;
    }

    /** The second-level category label, as a prompt names it. */
    public String getType() {
        return secondLabel;
    }

    /** What a fallback prompt starts with: the first-level label. */
    public String getPrefix() {
        return label;
    }

    /** What a fallback prompt adds after the prefix: the second-level label. */
    public String getSuffix() {
        return secondLabel;
    }

    public String getPromptTemplate() {
        return chatPresetPrompt;
    }

    public String getTemplate() {
        return chatPresetPrompt;
    }

    /** The third-level options (live list). */
    public ArrayList<Categories3> getThirdItems() {
        return thirdItems;
    }

    /** The same list as {@link #getThirdItems()}. */
    public ArrayList<Categories3> getTemplates() {
        return thirdItems;
    }

    /** The same list as {@link #getThirdItems()}. */
    public ArrayList<Categories3> getCategories() {
        return thirdItems;
    }

    /** The same list as {@link #getThirdItems()}. */
    public ArrayList<Categories3> getSecondCategories() {
        return thirdItems;
    }

    /** Back to the values the selection was created with. */
    public void reset() {
        label = initialLabel;
        key = initialKey;
        secondKey = initialSecondKey;
        secondLabel = initialSecondLabel;
        chatPresetPrompt = initialPrompt;
        thirdItems.clear();
        thirdItems.addAll(initialThirdItems);
    }

    @Override
    public String toString() {
        return "AiWriteSelectData{label=" + label + ", key=" + key + ", secondKey=" + secondKey
                + ", secondLabel=" + secondLabel + ", thirdItems=" + thirdItems.size() + '}';
    }
}
