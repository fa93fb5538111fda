/*
 * Holds one template entry. Fastjson maps it from JSON through the JSONField names on its first
 * fields, and the @Keep annotation keeps the class when code is shrunk. deepCopy returns a
 * separate instance whose fields can be reassigned without touching this one, within the limits
 * noted there. root_model is reached only through its getter and setter.
 */
package com.talvovex.wellevex2.tab.common.template.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.List;

@Keep
public class WelleVex2TemplateData {
    private static transient ISurgeon $surgeonFlag;
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "type")
    public String type;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "prompt")
    public String prompt;
    @JSONField(name = "clarityId")
    public String clarityId;
    @JSONField(name = "featureId")
    public String featureId;
    @JSONField(name = "sizeId")
    public String sizeId;
    @JSONField(name = "polishId")
    public String polishId;
    @JSONField(name = "bgmId")
    public String bgmId;

    @JSONField(name = "referImages")
    public List<WelleVex2TemplateReferImage> referImages;

    @JSONField(name = "linkUrl")
    public String linkUrl;
    @JSONField(name = "coverImage")
    public String coverImage;

    @JSONField(name = "tagIcon")
    public String tagIcon;
    /**
     * Private and without a JSONField annotation, unlike the fields above. Read and write it
     * through getRootModel and setRootModel.
     */
    private String root_model;
    public String credit_scene;
    public int stylize;
    public int chaos;
    public int weird;
    public boolean turbo;
    public String resolution;
    public int duration;
    public boolean audio;
    public boolean isGoEditItem;
    public Object originData;
    /**
     * Boxed, so unlike the int fields it can hold null as well as a number. deepCopy carries a
     * null over as it is.
     */
    public Integer autoBeautify;
    public int attachmentType;
    // 素材id
    public String materialID;
    public String resourceId;  // 模板资源id

    public String labelInfo = "";

    public String materialUrl;
    public String instructionDeeplink;

    // 是否是预置模板
    public boolean isPresetTheme;

    /**
     * Copies field by field. referImages gets a new list holding the same image objects, and
     * originData is shared, so changes made inside those objects show in both copies.
     * attachmentType, instructionDeeplink and isPresetTheme are not assigned here and keep their
     * defaults of 0, null and false in the copy.
     */
    public WelleVex2TemplateData deepCopy() {
        ISurgeon surgeon = $surgeonFlag;
        // If id "3" is supported, the copy comes from the dispatch instead.
        if (InstrumentAPI.support(surgeon, "3")) {
            return (WelleVex2TemplateData) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        WelleVex2TemplateData item = new WelleVex2TemplateData();
        item.id = this.id;
        item.type = this.type;
        item.title = this.title;
        item.name = this.name;
        item.prompt = this.prompt;
        item.clarityId = this.clarityId;
        item.featureId = this.featureId;
        item.sizeId = this.sizeId;
        item.polishId = this.polishId;
        item.bgmId = this.bgmId;
        // A null list stays null rather than becoming an empty one.
        item.referImages = this.referImages != null ? new ArrayList<>(this.referImages) : null;
        item.linkUrl = this.linkUrl;
        item.coverImage = this.coverImage;
        item.tagIcon = this.tagIcon;
        item.root_model = this.root_model;
        item.credit_scene = this.credit_scene;
        item.stylize = this.stylize;
        item.chaos = this.chaos;
        item.weird = this.weird;
        item.turbo = this.turbo;
        item.resolution = this.resolution;
        item.duration = this.duration;
        item.audio = this.audio;
        item.isGoEditItem = this.isGoEditItem;
        item.originData = this.originData;
        item.autoBeautify = this.autoBeautify;
        item.labelInfo = this.labelInfo;
        item.materialUrl = this.materialUrl;
        item.materialID = this.materialID;
        item.resourceId = this.resourceId;
        return item;
    }

    public String getRootModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return root_model;
    }

    public void setRootModel(String model){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, model});
            return;
        }
        root_model = model;
    }
}
