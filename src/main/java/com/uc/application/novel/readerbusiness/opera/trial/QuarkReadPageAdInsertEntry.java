/*
 * Turns a JSON object describing ad insertion in the reading page into an entry holding a
 * show-switch array, an ad resource id, a video ad switch, a gap count and a list of button items.
 * parse is the only builder here, and it returns null for null input or for any exception while
 * reading. Each ButtonItem gets its own copy of the top-level adGapNum, so the parent value has to
 * be stored before the list is read. parse never fills adAntiMistouch, which stays null until
 * setAdAntiMistouch is called.
 */
package com.uc.application.novel.readerbusiness.opera.trial;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class QuarkReadPageAdInsertEntry {
    /**
     * These are the expected values of ButtonItem.showType. parse stores showType exactly as read
     * and does not check it against these constants. A missing showType reads as 0, which matches
     * none of them.
     */
    public static final int SHOWTYPE_VIP = 1;
    // 去广告
    public static final int SHOWTYPE_REWARD_VIDEO_REMOVE_AD = 2;
    // 金币奖励
    public static final int SHOWTYPE_REWARD_VIDEO_GOLD = 3;
    private int adResourceId;
    private int videoAdSwitch;
    private List<ButtonItem> list;
    private AdAntiMistouch adAntiMistouch;
    private int adGapNum;
    /**
     * Null when the JSON has no showSwitch array or the array is empty; otherwise it holds one int
     * per element.
     */
    private int[] showSwitch;
    public static QuarkReadPageAdInsertEntry parse(JSONObject jsonObject){
        QuarkReadPageAdInsertEntry data = new QuarkReadPageAdInsertEntry();
        try {
            if (jsonObject != null){
                // optInt turns a non-numeric element into 0 but coerces numeric strings, so ["1",
                // "x", 3] gives {1, 0, 3}.
                JSONArray showSwitchJsonArray = jsonObject.optJSONArray("showSwitch");
                if (showSwitchJsonArray != null &&showSwitchJsonArray.length()>0){
                    int[] showSwitch = new int[showSwitchJsonArray.length()];
                    for (int i = 0;i < showSwitchJsonArray.length(); i++){
                        showSwitch[i] = showSwitchJsonArray.optInt(i);
                    }
                    data.setShowSwitch(showSwitch);
                }
                // optInt reads missing keys as 0, so an absent adGapNum cannot be told apart from
                // an explicit 0.
                data.setAdResourceId(jsonObject.optInt("adResourceId"));
                data.setVideoAdSwitch(jsonObject.optInt("videoAdSwitch"));
                // This must come before the list loop, because the loop reads the value back
                // through getAdGapNum for every button.
                data.setAdGapNum(jsonObject.optInt("adGapNum"));
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0){
                    List<ButtonItem> list = new ArrayList<>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++){
                        // An element that is not an object, including a JSON null, fails this
                        // cast. The catch then makes the whole parse return null instead of
                        // skipping that item.
                        JSONObject jObj = (JSONObject) jsonArray.opt(i);
                        ButtonItem btnItem = new ButtonItem();
                        btnItem.setButtonText(jObj.optString("buttonText"));
                        btnItem.setAdGapNum(data.getAdGapNum());
                        // A missing price defaults to 0, and optString reads a missing buttonText
                        // as an empty string.
                        btnItem.setPrice(jObj.optDouble("price",0));
                        btnItem.setShowType(jObj.optInt("showType"));
                        btnItem.setActGameId(jObj.optInt("actGameId"));
                        btnItem.setGoldCount(jObj.optInt("goldCount"));
                        list.add(btnItem);
                    }
                    data.setList(list);
                }
            } else {
                return null;
            }
        } catch (Exception e){
            return null;
        }
        return data;
    }


    public AdAntiMistouch getAdAntiMistouch() {
        return adAntiMistouch;
    }

    public int getAdGapNum() {
        return adGapNum;
    }

    public int getAdResourceId() {
        return adResourceId;
    }

    /**
     * Null when the JSON list was missing or empty, because parse never stores an empty list.
     */
    public List<ButtonItem> getList() {
        return list;
    }

    /**
     * Returns the stored array itself, so any changes the caller makes show up in this entry.
     */
    public int[] getShowSwitch() {
        return showSwitch;
    }

    public int getVideoAdSwitch() {
        return videoAdSwitch;
    }

    public void setAdAntiMistouch(AdAntiMistouch adAntiMistouch) {
        this.adAntiMistouch = adAntiMistouch;
    }

    public void setAdGapNum(int adGapNum) {
        this.adGapNum = adGapNum;
    }

    public void setAdResourceId(int adResourceId) {
        this.adResourceId = adResourceId;
    }

    public void setList(List<ButtonItem> list) {
        this.list = list;
    }

    public void setShowSwitch(int[] showSwitch) {
        this.showSwitch = showSwitch;
    }

    public void setVideoAdSwitch(int videoAdSwitch) {
        this.videoAdSwitch = videoAdSwitch;
    }

    /**
     * Holds one configured button. Its fields come from one element of list, except adGapNum,
     * which is copied from the enclosing entry.
     */
    @Keep
    public static class ButtonItem{
        private String buttonText;
        private int adGapNum;
        private double price;
        private int showType;
        private int actGameId;
        private int goldCount;

        public int getActGameId() {
            return actGameId;
        }

        public int getAdGapNum() {
            return adGapNum;
        }

        public String getButtonText() {
            return buttonText;
        }

        public int getGoldCount() {
            return goldCount;
        }

        public double getPrice() {
            return price;
        }

        public int getShowType() {
            return showType;
        }

        public void setActGameId(int actGameId) {
            this.actGameId = actGameId;
        }

        public void setAdGapNum(int adGapNum) {
            this.adGapNum = adGapNum;
        }

        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        public void setGoldCount(int goldCount) {
            this.goldCount = goldCount;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }
    }

    /**
     * Holds a cooldown, a gap count and a boolean switch. These are filled only through the
     * setters, since parse never reads them.
     */
    @Keep
    public static class AdAntiMistouch {
        private int adAntiMistouchCooldown;
        private int adAntiMistouchGapNum;
        private boolean adAntiMistouchSwitch;

        public int getAdAntiMistouchCooldown() {
            return adAntiMistouchCooldown;
        }

        public int getAdAntiMistouchGapNum() {
            return adAntiMistouchGapNum;
        }

        public boolean getAdAntiMistouchSwitch() {
            return adAntiMistouchSwitch;
        }

        public void setAdAntiMistouchCooldown(int adAntiMistouchCooldown) {
            this.adAntiMistouchCooldown = adAntiMistouchCooldown;
        }

        public void setAdAntiMistouchGapNum(int adAntiMistouchGapNum) {
            this.adAntiMistouchGapNum = adAntiMistouchGapNum;
        }

        public void setAdAntiMistouchSwitch(boolean adAntiMistouchSwitch) {
            this.adAntiMistouchSwitch = adAntiMistouchSwitch;
        }
    }
}
