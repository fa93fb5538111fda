/*
 * Stand-in for the upgrade SDK's UpgradeRequest (com.uc.upgrade.entry), which no public registry
 * serves: what an upgrade check asks about: the product, its channel and language.
 */
package com.uc.upgrade.entry;

public class UpgradeRequest {
    private int updateType;
    private String childVersion;
    private String productId;
    private String bid;
    private String pfid;
    private String language;
    private String targetProductId;

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getChildVersion() {
        return childVersion;
    }

    public void setChildVersion(String childVersion) {
        this.childVersion = childVersion;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getPfid() {
        return pfid;
    }

    public void setPfid(String pfid) {
        this.pfid = pfid;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTargetProductId() {
        return targetProductId;
    }

    public void setTargetProductId(String targetProductId) {
        this.targetProductId = targetProductId;
    }
}
