/*
 * Models the product-right reply, adding a data payload to the fields CommonResponse provides, and
 * is filled by fastjson through the setters. Data carries the product and right ids, membership
 * values, a rights attribute and time and count numbers. hasRight and hasUnionRight classify the
 * reply using only rightsAttr.
 */
package com.alrivik.feature.study.main.productright;

import com.alrivik.feature.cameraasset.model.CommonResponse;

import java.io.Serializable;

public class ProductRightResponse extends CommonResponse {
    /**
     * Any rightsAttr other than SELF_RIGHTS or UNION_RIGHTS, including NONE_RIGHT and null, counts
     * as having no right.
     */
    public static final String NONE_RIGHT = "NONE_RIGHT";
    public static final String SELF_RIGHTS = "SELF_RIGHTS";
    public static final String UNION_RIGHTS = "UNION_RIGHTS";

    /**
     * Stays null when the body has no data object, and then both checks return false.
     */
    private Data data;

    public static class Data implements Serializable {
        private String productId;
        private String memberType;
        private String rightId;
        private String memberStatus;
        private String rightsAttr;
        /**
         * Numeric fields absent from the body stay 0, so 0 cannot be told apart from a missing
         * value.
         */
        private long rightsEndTime;
        private long rightsRemainTime;
        private int limitNum;
        private int consumeNum;


        public String getProductId() {
            return productId;
        }

        public String getMemberType() {
            return memberType;
        }

        public String getRightId() {
            return rightId;
        }

        public String getMemberStatus() {
            return memberStatus;
        }

        public String getRightsAttr() {
            return rightsAttr;
        }

        public long getRightsEndTime() {
            return rightsEndTime;
        }

        public long getRightsRemainTime() {
            return rightsRemainTime;
        }

        public int getLimitNum() {
            return limitNum;
        }

        public int getConsumeNum() {
            return consumeNum;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setMemberType(String memberType) {
            this.memberType = memberType;
        }

        public void setRightId(String rightId) {
            this.rightId = rightId;
        }

        public void setMemberStatus(String memberStatus) {
            this.memberStatus = memberStatus;
        }

        public void setRightsAttr(String rightsAttr) {
            this.rightsAttr = rightsAttr;
        }

        public void setRightsEndTime(long rightsEndTime) {
            this.rightsEndTime = rightsEndTime;
        }

        public void setRightsRemainTime(long rightsRemainTime) {
            this.rightsRemainTime = rightsRemainTime;
        }

        public void setLimitNum(int limitNum) {
            this.limitNum = limitNum;
        }

        public void setConsumeNum(int consumeNum) {
            this.consumeNum = consumeNum;
        }
    }

    public Data getData() {
        return data;
    }

    public boolean hasRight() {
        if (data == null) {
            return false;
        }
        // The constant is the receiver, so a null rightsAttr gives false instead of throwing. The
        // match is case-sensitive: "self_rights" fails.
        return UNION_RIGHTS.equals(data.rightsAttr) || SELF_RIGHTS.equals(data.rightsAttr);
    }

    public boolean hasUnionRight() {
        if (data == null) {
            return false;
        }
        // This is a narrower check than hasRight: whenever it is true, hasRight is true as well.
        return UNION_RIGHTS.equals(data.rightsAttr);
    }


    public void setData(Data data) {
        this.data = data;
    }
}
