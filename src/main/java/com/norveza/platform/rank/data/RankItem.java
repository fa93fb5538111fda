package com.norveza.platform.rank.data;

import androidx.annotation.Keep;

/**
 * One rank tab: its id, its name, and whether it is the selected tab. The selection flag lives on
 * the item, so the tab row and the rank popup share it.
 */
@Keep
public class RankItem {
    private int rankId;
    private String rankName;
    private boolean isSelect;

    public int getRankId() {
        return rankId;
    }

    public void setRankId(int rankId) {
        this.rankId = rankId;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
