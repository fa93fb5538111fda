/*
 * Holds the parameters used to open the quamera feature. fastjson fills it from a JSON object
 * using each @JSONField name, or parseFromActionParams fills it from a search action. Every public
 * method first asks InstrumentAPI whether the static $surgeonFlag supports its string id. If it
 * does, the method forwards this and its arguments to surgeon$dispatch and returns or casts that
 * result; only otherwise does it run its own body. Most accessors read or write one field, while
 * getBgm and getPolish fold deprecated values into defaults and getStat_info and getAttachmentList
 * fill their values lazily.
 */
package com.alrivik.feature.quamera.bean;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp_ai_studio.http.data.AiAttachment;
import com.bririlin.kmp_ai_studio.task.AiStudioTaskBuilder;
import com.alrivik.feature.searchpage.main.SearchPageController;

import util.StringUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class MellaZoJumpData {
    // Hot-patch hook: when it supports a method id, the call is dispatched to it instead.
    private static transient ISurgeon $surgeonFlag;

    /**
     * The fields are public, so code can read and write them directly, but that skips the hook
     * check the accessors make. Reading through a getter is the only way a patch can replace the
     * value seen by the caller.
     */
    @JSONField(name = "size")
    public String size;

    @JSONField(name = "features")
    public String features;

    @JSONField(name = "clarity")
    public String clarity;

    /**
     * Deprecated, yet getPolish still reads this field directly as its fallback whenever polish is
     * empty, so a value here still changes what getPolish reports.
     */
    @JSONField(name = "autoPrompt")
    @Deprecated
    public String autoPrompt;

    @JSONField(name = "polish")
    public String polish;

    /**
     * Deprecated, yet getBgm falls back to this field whenever bgm is empty, so "0" or
     * "disableAutoBgm" here still turns the reported bgm into "disableAutoBgm".
     */
    @JSONField(name = "autoBgm")
    @Deprecated
    public String autoBgm;

    @JSONField(name = "bgm")
    public String bgm;


    @JSONField(name = "auto_open_style")
    public String auto_open_style;

    @JSONField(name = "material_id")
    public String material_id;

    @JSONField(name = "material_id2")
    public String material_id2;

    @JSONField(name = "material_url")
    public String material_url;

    @JSONField(name = "material_url2")
    public String material_url2;

    @JSONField(name = "clouddrive_img_url")
    public String clouddrive_img_url;

    @JSONField(name = "clouddrive_thumbnail")
    public String clouddrive_thumbnail;

    @JSONField(name = "clouddrive_fid")
    public String clouddrive_fid;

    @JSONField(name = "clouddrive_fid2")
    public String clouddrive_fid2;

    @JSONField(name = "file_url")
    public String file_url;

    /**
     * Primitive ints stay 0 when nothing sets them, so for image_width, image_height and
     * refer_images_replace a real 0 cannot be told apart from an unset value, unlike the boxed
     * Integer fields further down.
     */
    @JSONField(name = "image_width")
    public int image_width;

    @JSONField(name = "image_height")
    public int image_height;

    @JSONField(name = "refer_images_replace")
    public int refer_images_replace;

    @JSONField(name = "headFrame")
    public String headFrame;

    @JSONField(name = "tailFrame")
    public String tailFrame;

    @JSONField(name = "entry")
    public String entry;

    @JSONField(name = "q")
    public String q;

    @JSONField(name = "querybar")
    public String querybar;

    @JSONField(name = "file_from")
    public String fileFrom;

    /**
     * Starts as "1", so a fresh instance reports "1" from getUseDialogMode until JSON or
     * setUseDialogMode replaces it; parseFromActionParams never touches it.
     */
    @JSONField(name = "use_dialog_mode")
    public String useDialogMode = "1";

    @JSONField(name = "dialog_biz_scene")
    public String dialogBizScene;

    @JSONField(name = "gen_type")
    public String genType = null;

    @JSONField(name = "template_id")
    public String templateId = null;

    @JSONField(name = "template_name")
    public String templateName = null;

    @JSONField(name = "root_model")
    public String root_model = null;

    @JSONField(name = "model_name")
    public String model_name = null;

    /**
     * Boxed types let null mean not given, so stylize, chaos, weird, turbo, duration, audio and
     * show_keyboard can be told apart from a real 0 or false. Unboxing one of them to a primitive
     * while it is null throws NullPointerException.
     */
    @JSONField(name = "stylize")
    public Integer stylize;

    @JSONField(name = "chaos")
    public Integer chaos;

    @JSONField(name = "weird")
    public Integer weird;

    @JSONField(name = "turbo")
    public Boolean turbo;

    @JSONField(name = "duration")
    public Integer duration;

    @JSONField(name = "resolution")
    public String resolution;

    @JSONField(name = "audio")
    public Boolean audio;

    /**
     * Raw text that getAttachmentList turns into AiAttachment objects; once a parsed list is
     * cached, later changes to this field are not reflected in getAttachmentList.
     */
    @JSONField(name = "attachments")
    public String attachments;

    @JSONField(name = "show_keyboard")
    public Integer show_keyboard;

    /**
     * The field itself stays null until JSON fills it or getStat_info runs, so code that needs a
     * map to write into should go through the getter.
     */
    @JSONField(name = "stat_info")
    public Map<String, Object> stat_info;

    /**
     * Creates the map on the first call and keeps it in the field, so later calls return that same
     * map and entries put into it stay on this object. On the local path the result is never null.
     */
    public Map<String, Object> getStat_info() {
        // The static hook is copied into a local once, so the support check and the dispatch use
        // the same object even if the field is swapped between them; every method below repeats
        // this.
        ISurgeon surgeon = $surgeonFlag;
        // When supported, the rest of the body is skipped and the dispatched Object is cast to the
        // return type; a result of another type throws ClassCastException at this cast.
        if (InstrumentAPI.support(surgeon, "67")) {
            return (Map<String, Object>) surgeon.surgeon$dispatch("67", new Object[]{this});
        }
        if (stat_info == null) {
            stat_info = new HashMap<>();
        }
        return stat_info;
    }

    /**
     * Defaults to 1 when nothing sets it, whereas refer_images_replace above stays 0.
     */
    @JSONField(name = "refer_images_public")
    public int refer_images_public = 1;

    /**
     * The parse runs only while attachmentList is null and StringUtils2.isNotEmpty accepts
     * attachments, and its result is stored in attachmentList. If attachments is rejected the
     * method returns whatever attachmentList holds, which may be null. If the parser itself
     * returns null, the next call parses again. A list given to setAttachmentList takes precedence
     * over the text, since the parse is skipped while the field is non-null.
     */
    public List<AiAttachment> getAttachmentList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "68")) {
            return (List<AiAttachment>) surgeon.surgeon$dispatch("68", new Object[]{this});
        }
        if (attachmentList == null && StringUtils2.isNotEmpty(attachments)) {
            attachmentList = AiStudioTaskBuilder.INSTANCE.parseAttachments(attachments);
        }
        return attachmentList;
    }

    /**
     * Replaces the cached list without touching attachments. Passing null makes the next
     * getAttachmentList parse attachments again if it has text.
     */
    public void setAttachmentList(List<AiAttachment> attachmentList) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "69")) {
            surgeon.surgeon$dispatch("69", new Object[]{this, attachmentList});
            return;
        }
        this.attachmentList = attachmentList;
    }

    private List<AiAttachment> attachmentList;

    /**
     * This accessor and the ones after it through setResolution are plain reads and writes of one
     * field behind the hook check, using ids 39 to 66 in getter-then-setter pairs.
     */
    public String getUseDialogMode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "41")) {
            return (String) surgeon.surgeon$dispatch("41", new Object[]{this});
        }
        return useDialogMode;
    }

    public void setUseDialogMode(String useDialogMode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            surgeon.surgeon$dispatch("42", new Object[]{this, useDialogMode});
            return;
        }
        this.useDialogMode = useDialogMode;
    }

    public String getDialogBizScene() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43")) {
            return (String) surgeon.surgeon$dispatch("43", new Object[]{this});
        }
        return dialogBizScene;
    }

    public void setDialogBizScene(String dialogBizScene) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "44")) {
            surgeon.surgeon$dispatch("44", new Object[]{this, dialogBizScene});
            return;
        }
        this.dialogBizScene = dialogBizScene;
    }

    public String getAuto_open_style() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "45")) {
            return (String) surgeon.surgeon$dispatch("45", new Object[]{this});
        }
        return auto_open_style;
    }

    public void setAuto_open_style(String auto_open_style) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "46")) {
            surgeon.surgeon$dispatch("46", new Object[]{this, auto_open_style});
            return;
        }
        this.auto_open_style = auto_open_style;
    }

    public String getGenType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "47")) {
            return (String) surgeon.surgeon$dispatch("47", new Object[]{this});
        }
        return genType;
    }

    /**
     * fileFrom maps to the JSON key file_from, and parseFromActionParams fills it from the
     * source-map key of the same spelling.
     */
    public String getFileFrom() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            return (String) surgeon.surgeon$dispatch("39", new Object[]{this});
        }
        return fileFrom;
    }

    public void setFileFrom(String fileFrom) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            surgeon.surgeon$dispatch("40", new Object[]{this, fileFrom});
            return;
        }
        this.fileFrom = fileFrom;
    }

    public void setGenType(String genType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "48")) {
            surgeon.surgeon$dispatch("48", new Object[]{this, genType});
            return;
        }
        this.genType = genType;
    }

    public String getTemplateId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "49")) {
            return (String) surgeon.surgeon$dispatch("49", new Object[]{this});
        }
        return templateId;
    }

    public void setTemplateId(String templateId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "50")) {
            surgeon.surgeon$dispatch("50", new Object[]{this, templateId});
            return;
        }
        this.templateId = templateId;
    }

    public String getTemplateName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "51")) {
            return (String) surgeon.surgeon$dispatch("51", new Object[]{this});
        }
        return templateName;
    }

    public void setTemplateName(String templateName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "52")) {
            surgeon.surgeon$dispatch("52", new Object[]{this, templateName});
            return;
        }
        this.templateName = templateName;
    }

    /**
     * The accessor pair is spelled RootModel while the field and its JSON key are root_model, so
     * by JavaBeans naming this pair describes a property called rootModel.
     */
    public String getRootModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "53")) {
            return (String) surgeon.surgeon$dispatch("53", new Object[]{this});
        }
        return root_model;
    }

    public void setRootModel(String root_model) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "54")) {
            surgeon.surgeon$dispatch("54", new Object[]{this, root_model});
            return;
        }
        this.root_model = root_model;
    }

    public Integer getStylize() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "55")) {
            return (Integer) surgeon.surgeon$dispatch("55", new Object[]{this});
        }
        return stylize;
    }

    public void setStylize(Integer stylize) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "56")) {
            surgeon.surgeon$dispatch("56", new Object[]{this, stylize});
            return;
        }
        this.stylize = stylize;
    }

    public Integer getChaos() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "57")) {
            return (Integer) surgeon.surgeon$dispatch("57", new Object[]{this});
        }
        return chaos;
    }

    public void setChaos(Integer chaos) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "58")) {
            surgeon.surgeon$dispatch("58", new Object[]{this, chaos});
            return;
        }
        this.chaos = chaos;
    }

    public Integer getWeird() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "59")) {
            return (Integer) surgeon.surgeon$dispatch("59", new Object[]{this});
        }
        return weird;
    }

    public void setWeird(Integer weird) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "60")) {
            surgeon.surgeon$dispatch("60", new Object[]{this, weird});
            return;
        }
        this.weird = weird;
    }

    public Boolean getTurbo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "61")) {
            return (Boolean) surgeon.surgeon$dispatch("61", new Object[]{this});
        }
        return turbo;
    }

    public void setTurbo(Boolean turbo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "62")) {
            surgeon.surgeon$dispatch("62", new Object[]{this, turbo});
            return;
        }
        this.turbo = turbo;
    }

    public Integer getDuration() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "63")) {
            return (Integer) surgeon.surgeon$dispatch("63", new Object[]{this});
        }
        return duration;
    }

    public void setDuration(Integer duration) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "64")) {
            surgeon.surgeon$dispatch("64", new Object[]{this, duration});
            return;
        }
        this.duration = duration;
    }

    public String getResolution() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "65")) {
            return (String) surgeon.surgeon$dispatch("65", new Object[]{this});
        }
        return resolution;
    }

    public void setResolution(String resolution) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "66")) {
            surgeon.surgeon$dispatch("66", new Object[]{this, resolution});
            return;
        }
        this.resolution = resolution;
    }

    /**
     * From here down, ids 1 to 38 run in getter-then-setter order, one pair per field, ending with
     * setEntry at 38.
     */
    public String getSize() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return size;
    }

    public void setSize(String size) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, size});
            return;
        }
        this.size = size;
    }

    public String getClarity() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return clarity;
    }

    public void setClarity(String clarity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, clarity});
            return;
        }
        this.clarity = clarity;
    }

    public String getFeatures() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return features;
    }

    public void setFeatures(String features) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, features});
            return;
        }
        this.features = features;
    }

    /**
     * parseFromActionParams writes the query through setQ, so a patch on id 8 also sees queries
     * that arrive from a search action.
     */
    public String getQ() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (String) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return q;
    }

    public void setQ(String q) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, q});
            return;
        }
        this.q = q;
    }

    public String getQuerybar() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (String) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return querybar;
    }

    public void setQuerybar(String querybar) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, querybar});
            return;
        }
        this.querybar = querybar;
    }

    @Deprecated
    public String getAutoBgm() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (String) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return autoBgm;
    }

    @Deprecated
    public void setAutoBgm(String autoBgm) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, autoBgm});
            return;
        }
        this.autoBgm = autoBgm;
    }

    /**
     * A bgm that StringUtils2.isNotEmpty accepts is returned as is. Otherwise the deprecated
     * autoBgm decides: "0" or "disableAutoBgm" gives "disableAutoBgm", and anything else gives
     * "autoBgm". For example, bgm null with autoBgm "0" returns "disableAutoBgm", and bgm null
     * with autoBgm "1" or null returns "autoBgm". Both fields are read directly, so a patch on
     * getAutoBgm (id 11) does not change this result.
     */
    public String getBgm() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (String) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        if (StringUtils2.isNotEmpty(bgm))
            return bgm;
        // The constants are on the left, so a null autoBgm fails both tests and falls through to
        // "autoBgm" instead of throwing.
        if ("0".equals(autoBgm) || "disableAutoBgm".equals(autoBgm)) {
            return "disableAutoBgm";
        }
        return "autoBgm";
    }

    /**
     * Storing a value that StringUtils2.isNotEmpty rejects does not make getBgm report that value;
     * getBgm then falls back to autoBgm.
     */
    public void setBgm(String bgm) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this, bgm});
            return;
        }
        this.bgm = bgm;
    }

    @Deprecated
    public String getAutoPrompt() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (String) surgeon.surgeon$dispatch("15", new Object[]{this});
        }
        return autoPrompt;
    }

    @Deprecated
    public void setAutoPrompt(String autoPrompt) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this, autoPrompt});
            return;
        }
        this.autoPrompt = autoPrompt;
    }

    /**
     * Follows the same order as getBgm, with autoPrompt as the fallback. For example, polish null
     * with autoPrompt "disableAutoPolish" or "0" returns "disableAutoPolish", and polish null with
     * autoPrompt null returns "autoPolish". A non-empty polish such as "x" is returned unchanged
     * whatever autoPrompt holds.
     */
    public String getPolish() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (String) surgeon.surgeon$dispatch("17", new Object[]{this});
        }
        if (StringUtils2.isNotEmpty(polish))
            return polish;
        // Constant-first comparison again keeps a null autoPrompt from throwing and sends it to
        // "autoPolish".
        if ("0".equals(autoPrompt) || "disableAutoPolish".equals(autoPrompt)) {
            return "disableAutoPolish";
        }
        return "autoPolish";
    }

    public void setPolish(String polish) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{this, polish});
            return;
        }
        this.polish = polish;
    }

    /**
     * file_url is one of the fields parseFromActionParams overwrites, so after that call it holds
     * the source map's file_url entry or null.
     */
    public String getFile_url() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (String) surgeon.surgeon$dispatch("19", new Object[]{this});
        }
        return file_url;
    }

    public void setFile_url(String file_url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{this, file_url});
            return;
        }
        this.file_url = file_url;
    }

    public String getClouddrive_img_url() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            return (String) surgeon.surgeon$dispatch("21", new Object[]{this});
        }
        return clouddrive_img_url;
    }

    public void setClouddrive_img_url(String clouddrive_img_url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            surgeon.surgeon$dispatch("22", new Object[]{this, clouddrive_img_url});
            return;
        }
        this.clouddrive_img_url = clouddrive_img_url;
    }

    public String getClouddrive_thumbnail() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (String) surgeon.surgeon$dispatch("23", new Object[]{this});
        }
        return clouddrive_thumbnail;
    }

    public void setClouddrive_thumbnail(String clouddrive_thumbnail) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{this, clouddrive_thumbnail});
            return;
        }
        this.clouddrive_thumbnail = clouddrive_thumbnail;
    }

    public String getMaterial_id() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            return (String) surgeon.surgeon$dispatch("25", new Object[]{this});
        }
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this, material_id});
            return;
        }
        this.material_id = material_id;
    }

    public String getMaterial_url() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            return (String) surgeon.surgeon$dispatch("27", new Object[]{this});
        }
        return material_url;
    }

    public void setMaterial_url(String material_url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            surgeon.surgeon$dispatch("28", new Object[]{this, material_url});
            return;
        }
        this.material_url = material_url;
    }

    /**
     * parseFromActionParams does not read material_id2 or material_url2, so they keep any value
     * set earlier by JSON or these setters.
     */
    public String getMaterial_id2() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            return (String) surgeon.surgeon$dispatch("29", new Object[]{this});
        }
        return material_id2;
    }

    public void setMaterial_id2(String material_id2) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            surgeon.surgeon$dispatch("30", new Object[]{this, material_id2});
            return;
        }
        this.material_id2 = material_id2;
    }

    public String getMaterial_url2() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            return (String) surgeon.surgeon$dispatch("31", new Object[]{this});
        }
        return material_url2;
    }

    public void setMaterial_url2(String material_url2) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            surgeon.surgeon$dispatch("32", new Object[]{this, material_url2});
            return;
        }
        this.material_url2 = material_url2;
    }

    /**
     * headFrame and tailFrame are among the fields parseFromActionParams overwrites from keys of
     * the same name.
     */
    public String getHeadFrame() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            return (String) surgeon.surgeon$dispatch("33", new Object[]{this});
        }
        return headFrame;
    }

    public void setHeadFrame(String headFrame) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            surgeon.surgeon$dispatch("34", new Object[]{this, headFrame});
            return;
        }
        this.headFrame = headFrame;
    }

    public String getTailFrame() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            return (String) surgeon.surgeon$dispatch("35", new Object[]{this});
        }
        return tailFrame;
    }

    public void setTailFrame(String tailFrame) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            surgeon.surgeon$dispatch("36", new Object[]{this, tailFrame});
            return;
        }
        this.tailFrame = tailFrame;
    }

    /**
     * entry is the last field parseFromActionParams assigns from the source map.
     */
    public String getEntry() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            return (String) surgeon.surgeon$dispatch("37", new Object[]{this});
        }
        return entry;
    }

    public void setEntry(String entry) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "38")) {
            surgeon.surgeon$dispatch("38", new Object[]{this, entry});
            return;
        }
        this.entry = entry;
    }

    /**
     * Copies a search action into this same instance and returns this, so calls can be chained. A
     * null param returns this with nothing changed. The query goes through setQ, while map values
     * are assigned straight to the fields and skip their setters' hooks.
     */
    public MellaZoJumpData parseFromActionParams(SearchPageController.SearchActionParam param) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "70")) {
            return (MellaZoJumpData) surgeon.surgeon$dispatch("70", new Object[]{this, param});
        }
        if (param == null) {
            return this;
        }
        setQ(param.query);

        // The raw Map means each get returns Object, cast to String below; a non-String value
        // throws ClassCastException and leaves any fields assigned before it already changed.
        Map map = param.getSourceParams();
        // Without source params only q changes. With them, every key listed below overwrites its
        // field, becoming null when the key is absent. genType, duration, material_id2 and every
        // other field not listed keep their current values.
        if (map != null) {

            size = (String) map.get("size");
            features = (String) map.get("features");
            clarity = (String) map.get("clarity");
            autoPrompt = (String) map.get("autoPrompt");
            polish = (String) map.get("polish");

            material_id = (String) map.get("material_id");
            material_url = (String) map.get("material_url");
            clouddrive_img_url = (String) map.get("clouddrive_img_url");
            clouddrive_thumbnail = (String) map.get("clouddrive_thumbnail");
            // Read from key file_from, matching the field's JSON name rather than its Java name.
            fileFrom = (String) map.get("file_from");
            file_url = (String) map.get("file_url");


            // Both bgm keys are copied, so getBgm afterwards resolves from this map's values; for
            // example, no bgm key with autoBgm "0" makes getBgm return "disableAutoBgm".
            autoBgm = (String) map.get("autoBgm");
            bgm = (String) map.get("bgm");

            headFrame = (String) map.get("headFrame");
            tailFrame = (String) map.get("tailFrame");
            entry = (String) map.get("entry");
        }

        // Returns the same instance, whether or not the source params were present.
        return this;
    }
}
