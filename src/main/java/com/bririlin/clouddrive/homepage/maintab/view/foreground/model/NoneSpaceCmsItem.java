/*
 * Maps one CMS item to a bean for fastjson. Each @JSONField binds a JSON key to a field, and the
 * root model keeps a list of these under items. Each item nests its own list of content entries,
 * plus string lists under the scene keys and string values for capacity, crowd and expiry data. No
 * field has an initializer, so every getter returns null for a key absent from the payload.
 */
package com.bririlin.clouddrive.homepage.maintab.view.foreground.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class NoneSpaceCmsItem extends BaseCMSBizData {
    /**
     * Lists are kept as the parser built them, so callers iterating them must check for null
     * first.
     */
    @JSONField(name = "backup_state_scene")
    private List<String> backupStateScene;
    /**
     * capacity and capacitySection are plain strings, and nothing in this class parses them.
     */
    @JSONField(name = "capacity")
    private String capacity;
    @JSONField(name = "capacity_section")
    private String capacitySection;
    /**
     * Each element is bound with NoneSpaceCmsContent's own key mapping, so content_type, card_id
     * and the other nested keys are read there.
     */
    @JSONField(name = "content")
    private List<NoneSpaceCmsContent> content;
    @JSONField(name = "crowd_id")
    private String crowdId;
    @JSONField(name = "member_scene")
    private List<String> memberScene;
    @JSONField(name = "member_state_scene")
    private List<String> memberStateScene;
    @JSONField(name = "mid")
    private String mid;
    /**
     * The expiry values stay strings, and any numeric or date reading of them is left to the
     * caller.
     */
    @JSONField(name = "svip_to_expire")
    private String svipToExpire;
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "vip_to_expire")
    private String vipToExpire;
    @JSONField(name = "zvip_to_expire")
    private String zvipToExpire;

    public List<String> getBackupStateScene() {
        return this.backupStateScene;
    }

    public String getCapacity() {
        return this.capacity;
    }

    public String getCapacitySection() {
        return this.capacitySection;
    }

    public List<NoneSpaceCmsContent> getContent() {
        return this.content;
    }

    public String getCrowdId() {
        return this.crowdId;
    }

    public List<String> getMemberScene() {
        return this.memberScene;
    }

    public List<String> getMemberStateScene() {
        return this.memberStateScene;
    }

    /**
     * This overrides the base class mid getter, so mid is read through this item's own mid
     * field (filled by setMid from the "mid" key).
     */
    @Override
    public String getMid() {
        return this.mid;
    }

    public String getSvipToExpire() {
        return this.svipToExpire;
    }

    public String getTitle() {
        return this.title;
    }

    public String getVipToExpire() {
        return this.vipToExpire;
    }

    public String getZvipToExpire() {
        return this.zvipToExpire;
    }

    public void setBackupStateScene(List<String> backupStateScene) {
        this.backupStateScene = backupStateScene;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setCapacitySection(String capacitySection) {
        this.capacitySection = capacitySection;
    }

    /**
     * setContent stores the given list itself, so later changes to that list show through
     * getContent.
     */
    public void setContent(List<NoneSpaceCmsContent> content) {
        this.content = content;
    }

    public void setCrowdId(String crowdId) {
        this.crowdId = crowdId;
    }

    public void setMemberScene(List<String> memberScene) {
        this.memberScene = memberScene;
    }

    public void setMemberStateScene(List<String> memberStateScene) {
        this.memberStateScene = memberStateScene;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setSvipToExpire(String svipToExpire) {
        this.svipToExpire = svipToExpire;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVipToExpire(String vipToExpire) {
        this.vipToExpire = vipToExpire;
    }

    public void setZvipToExpire(String zvipToExpire) {
        this.zvipToExpire = zvipToExpire;
    }
}
