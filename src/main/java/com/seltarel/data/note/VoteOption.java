/*
 * Parses one vote option. Its position comes from the caller rather than from the JSON. The id
 * falls back from option_id to id, and the text from option_text to text. optionText starts as "",
 * and both fromJson and the setter supply "" for missing or null text, so it is not null in any of
 * these paths.
 */
package com.seltarel.data.note;

import org.json.JSONObject;

/**
 * One option of a vote note. index is its position (0 shows as "A"), progress the share of votes
 * as a fraction from 0 to 1, and selected whether the user chose it.
 */
public class VoteOption {

    private String optionId;
    private int index;
    private String optionText = "";
    private float progress;
    private int voteCount;
    private boolean selected;

    public static VoteOption fromJson(JSONObject json, int index) {
        VoteOption option = new VoteOption();
        // The index is set before the null check, so a placeholder option still knows its
        // position.
        option.index = index;
        if (json != null) {
            option.optionId = json.optString("option_id", json.optString("id", null));
            option.optionText = json.optString("option_text", json.optString("text", ""));
            // The double is narrowed to float; a missing value gives 0, and a value of 0.25 is
            // stored as 0.25f.
            option.progress = (float) json.optDouble("progress", 0d);
            option.voteCount = json.optInt("vote_count", 0);
            // Defaults to not chosen when the server omits the flag.
            option.selected = json.optBoolean("selected", false);
        }
        return option;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getOptionText() {
        return optionText;
    }

    public void setOptionText(String optionText) {
        // Turns null into "", so getOptionText does not return null after this setter.
        this.optionText = optionText == null ? "" : optionText;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
