/*
 * Holds the remote retention configuration as a list of Retention entries, each tied to a trigger
 * position, with Prize entries describing the vouchers offered. RetentionManager loads it through
 * VIP_RETENTION_CONF, takes the first entry for each position, and for the close position uses the
 * first prize's isValid check and voucher id to decide what monthly info to fetch. The classes are
 * plain mutable beans with no validation beyond Prize.isValid.
 */
package com.norveza.platform.member.model.retent;

import androidx.annotation.Keep;

import app.operation.Action2;

import java.util.List;

@Keep
public class RetentionConf {

    public static final String ACTION_NAME = "QuarkVipRetention";

    /**
     * Position values compared against Retention.getRetentPosition; CLOSE and PAY_FAILED are also
     * the type values accepted by RetentionManager.recordRetentionAction, which ignores anything
     * else, including NONE.
     */
    public static final int RETENT_POSITION_NONE = 0;

    public static final int RETENT_POSITION_CLOSE = 1;

    public static final int RETENT_POSITION_PAY_FAILED = 2;

    /**
     * May be null or empty; RetentionManager then leaves its cached retention entries as they
     * were.
     */
    private List<Retention> list;

    public List<Retention> getList() {
        return list;
    }

    public void setList(List<Retention> list) {
        this.list = list;
    }

    /**
     * Key used by OperationRegistry's serializer to load this config; the empty braces make an
     * anonymous subclass, so the RetentionConf type argument is kept in its generic superclass.
     */
    public static final Action2<RetentionConf> VIP_RETENTION_CONF = new Action2<RetentionConf>(ACTION_NAME) {
    };

    /**
     * One configured retention; for the close position RetentionManager fetches monthly info only
     * when retentYn is true and vipGameId is above 0.
     */
    @Keep
    public static class Retention {
        private String gameId;
        private int vipGameId;
        private int retentPosition;
        private String title;
        private String imageUrl;
        /**
         * Only the first prize is read by RetentionManager; later entries have no effect there.
         */
        private List<Prize> prizeList;
        /**
         * When false, createRetentionData ignores the configured prize and falls back to the
         * selector's best voucher.
         */
        private boolean retentYn;

        public String getGameId() {
            return gameId;
        }

        public int getVipGameId() {
            return vipGameId;
        }

        public int getRetentPosition() {
            return retentPosition;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public List<Prize> getPrizeList() {
            return prizeList;
        }

        public boolean isRetentYn() {
            return retentYn;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public void setRetentPosition(int retentPosition) {
            this.retentPosition = retentPosition;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVipGameId(int vipGameId) {
            this.vipGameId = vipGameId;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setPrizeList(List<Prize> prizeList) {
            this.prizeList = prizeList;
        }

        public void setRetentYn(boolean retentYn) {
            this.retentYn = retentYn;
        }
    }

    @Keep
    public static class Prize {
        private int prizeId;
        private int prizeType;
        private String prizeName;
        private String prizeDesc;
        private String prizeValue;
        private int voucherId;
        /**
         * Compared against the current time divided by 1000, so it is read as epoch seconds, not
         * milliseconds.
         */
        private long expire;
        private int useType;

        public long getExpire() {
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

        public int getUseType() {
            return useType;
        }

        public int getVoucherId() {
            return voucherId;
        }

        public void setExpire(long expire) {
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

        public void setUseType(int useType) {
            this.useType = useType;
        }

        /**
         * True only when all three hold: a positive voucher id, an expiry still ahead of now, and
         * use type 3; for example expire 1000 against a clock of 999,500 ms (999 s) passes, but at
         * 1,000,000 ms (1000 s) it fails because the test is strictly greater.
         */
        public boolean isValid() {
            // 需要有效
            return voucherId > 0
                    && expire > System.currentTimeMillis() / 1000
                    && useType == 3;
        }

        public void setVoucherId(int voucherId) {
            this.voucherId = voucherId;
        }
    }
}
