/*
 * Holds one notice payload: a type code, display text and URLs, a popup flag, resource positions
 * and a list of Prize entries. QuarkNormalNoticeProcessor obtains it from reach data and acts only
 * on type TYPE_VOUCHER with a non-empty prize list. When the popup flag is set, the processor also
 * overwrites resourcePosition before passing the bean on. Only getTitle replaces null; the other
 * getters return fields as stored, and the list setters keep the given list itself rather than a
 * copy.
 */
package com.uc.application.novel.operate;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class QuarkNormalNoticeBean {

    /**
     * The only type value the processor acts on; any other type, including TYPE_REDBAG, makes it
     * return at once.
     */
    public static final int TYPE_VOUCHER = 1;
    public static final int VOUCHER_DISCOUNT = 45;
    public static final int VOUCHER_INCREMENT = 44;
    public static final int TYPE_REDBAG = 2;
    /**
     * Defaults to 0 when never set, which matches none of the type constants, so such a bean is
     * ignored by the processor.
     */
    private int type;
    private String title;
    private String buttonText;
    private String imageUrl;
    private String jumpUrl;
    private String gameId;
    /**
     * When false, the processor shows no popup and reports no exposure, but it still signals the
     * voucher listener.
     */
    private boolean showPopup;
    /**
     * When a popup is shown, the processor replaces this with the position from the reach data, so
     * a value carried in the payload itself is lost.
     */
    private List<String> resourcePosition;
    private List<Prize> prizeList;

    public String getButtonText() {
        return buttonText;
    }

    public String getGameId() {
        return gameId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public List<Prize> getPrizeList() {
        return prizeList;
    }

    public List<String> getResourcePosition() {
        return resourcePosition;
    }

    /**
     * Returns an empty string for a null title so callers can use it without a null check.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public int getType() {
        return type;
    }

    public boolean isShowPopup() {
        return showPopup;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setPrizeList(List<Prize> prizeList) {
        this.prizeList = prizeList;
    }

    public void setResourcePosition(List<String> resourcePosition) {
        this.resourcePosition = resourcePosition;
    }

    public void setShowPopup(boolean showPopup) {
        this.showPopup = showPopup;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 奖励对象
     */
    @Keep
    public static class Prize {
        private int prizeId;
        private String prizeName;
        private int prizeType;
        private String prizeValue;
        private String prizeDesc;
        /**
         * A plain int, so a prize without a voucher id reads as 0.
         */
        private int voucherId;
        private String expire;

        public String getExpire() {
            return expire;
        }

        public String getPrizeDesc() {
            return prizeDesc;
        }

        public int getPrizeId() {
            return prizeId;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public int getPrizeType() {
            return prizeType;
        }

        public String getPrizeValue() {
            return prizeValue;
        }

        public int getVoucherId() {
            return voucherId;
        }

        public void setExpire(String expire) {
            this.expire = expire;
        }

        public void setPrizeDesc(String prizeDesc) {
            this.prizeDesc = prizeDesc;
        }

        public void setPrizeId(int prizeId) {
            this.prizeId = prizeId;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public void setPrizeType(int prizeType) {
            this.prizeType = prizeType;
        }

        public void setPrizeValue(String prizeValue) {
            this.prizeValue = prizeValue;
        }

        public void setVoucherId(int voucherId) {
            this.voucherId = voucherId;
        }
    }
}
