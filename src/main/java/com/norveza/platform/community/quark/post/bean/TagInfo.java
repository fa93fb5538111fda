/*
 * Holds one tag's id, name, audit status, counts and subscription state. copy builds a new
 * instance with the <em> and </em> markers removed from the name, leaving status and the exposure
 * flag at their defaults. Equality and hashing use only the name, so two tags with different ids
 * but the same name count as one in sets and maps.
 */
package com.norveza.platform.community.quark.post.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.tag.detail.widgets.TagDetailSubscribeStatus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class TagInfo {

    /**
     * Value for tagType, along with TAG_TYPE_OPERATION below.
     */
    public static final int TAG_TYPE_USER = 1;

    public static final int STATUS_AUDIT_ING = 1;//审核中
    public static final int STATUS_AUDIT_ACCEPT = 2;//通过
    public static final int STATUS_AUDIT_REJECT = 3;//拒绝
    public static final int TAG_TYPE_OPERATION = 2;//系统话题

    @Retention(RetentionPolicy.SOURCE)
    public @interface TagStatus {
    }

    private String tagId;
    private String tagName;
    private int status;
    private boolean hasExposed;//是否已经曝光过

    private int postNum;
    @TagDetailSubscribeStatus
    private int isFavored;
    private boolean isFixed;
    private int tagPv;

    private int tagType;
    private int updatedNum;

    /**
     * Read as created only when exactly 1; see isCreated.
     */
    private int isCreated;

    public TagInfo() {
    }

    /**
     * Leaves every other field at its default; status 0 matches none of the audit constants.
     */
    public TagInfo(String tagId, String tagName) {
        this.tagId = tagId;
        this.tagName = tagName;
    }

    /**
     * Copies field by field rather than cloning: status and hasExposed are not carried over and
     * keep their defaults, and a name such as <em>book</em>s becomes books. A null name stays
     * null.
     */
    public TagInfo copy() {
        TagInfo tagInfo = new TagInfo();
        tagInfo.setTagId(tagId);
        if (tagName != null) {
            tagInfo.setTagName(tagName.replace("<em>", "").replace("</em>", ""));
        }
        tagInfo.setTagPv(tagPv);
        tagInfo.setPostNum(postNum);
        tagInfo.setIsFavored(isFavored);
        tagInfo.setFixed(isFixed);
        tagInfo.setTagType(tagType);
        tagInfo.setUpdatedNum(updatedNum);
        tagInfo.setIsCreated(isCreated);
        return tagInfo;
    }

    public boolean hasExposed() {
        return hasExposed;
    }

    public void setHasExposed(boolean hasExposed) {
        this.hasExposed = hasExposed;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getPostNum() {
        return postNum;
    }

    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }

    @TagDetailSubscribeStatus
    public int getIsFavored() {
        return isFavored;
    }

    public void setIsFavored(@TagDetailSubscribeStatus int isFavored) {
        this.isFavored = isFavored;
    }

    public boolean isFixed() {
        return isFixed;
    }

    public void setFixed(boolean fixed) {
        isFixed = fixed;
    }

    public int getTagPv() {
        return tagPv;
    }

    public void setTagPv(int tagPv) {
        this.tagPv = tagPv;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public int getUpdatedNum() {
        return updatedNum;
    }

    public void setUpdatedNum(int updatedNum) {
        this.updatedNum = updatedNum;
    }

    public boolean isCreated() {
        return isCreated == 1;
    }

    public void setIsCreated(int isCreated) {
        this.isCreated = isCreated;
    }

    /**
     * Compares names only; TextUtils.equals lets two null names match, in line with hashCode
     * returning 0 for a null name.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof TagInfo)) {
            return false;
        }
        return TextUtils.equals(tagName, ((TagInfo) obj).tagName);
    }

    @Override
    public int hashCode() {
        return tagName == null ? 0 : tagName.hashCode();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
