package com.uc.application.novel.readerbusiness.opera.coin;

import androidx.annotation.Keep;

/** The CMS switches of the reading coin reward: the reward itself, and its floating entry. */
@Keep
public class CoinTaskRewardConfigCmsData {
    public boolean coinSwitch;
    public boolean coinFloatSwitch;
    public boolean coinFloatFirst;
}
