/*
 * Carries what a panel needs when it opens: its mode, the jump data that launched it, and whether
 * it came from the create entry. Getters fill in defaults lazily, FULL_MODE for the mode and an
 * empty MellaZoJumpData for the jump data. shouldShowKeyboard, getDisplayType, getEnterFrom and
 * isTemplateFlow all derive their answers from that jump data. All methods except needExpandPanel
 * first pass the call to the ISurgeon dispatcher when it supports their key.
 */
package com.talvovex.wellevex2;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.quamera.bean.MellaZoJumpData;
import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger;
import com.alrivik.feature.searchpage.aipicvideo.MellaZoVideoDisplayType;
import com.alrivik.feature.searchpage.mivovia.MivoViaDataProvider;

import java.util.HashMap;
import java.util.Map;

import util.StringUtils2;

public class PanelOpenParams {
    private static transient ISurgeon $surgeonFlag;

    private MellaZoPanelNavigateManger.MellaZoPanelMode panelMode = null;

    private MellaZoJumpData jumpData = null;

    private boolean createFlag = false;

    public Map<String,Object> params = new HashMap<>();

    public boolean keepOpen;

    public String entry = "";

    /**
     * The result is computed once and cached in show_keyboard: 1 (show) when there are no upload
     * items, otherwise 0. A show_keyboard value already set on the jump data takes precedence over
     * this default.
     */
    public boolean shouldShowKeyboard(){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (Boolean) surgeon.surgeon$dispatch("12", new Object[]{this});
        }
        if(getJumpData().show_keyboard == null){
            getJumpData().show_keyboard = MellaZoJumpConverter.buildUploadItems(getJumpData(),this).isEmpty() ? 1 : 0;
        }
        return getJumpData().show_keyboard == 1;
    }

    public MellaZoVideoDisplayType getDisplayType(){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (MellaZoVideoDisplayType) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        // genType "3" maps to VIDEO and "0" maps to IMAGE. Any other value, including null, falls
        // back to the provider's default.
        return "3".equals(getJumpData().genType) ? MellaZoVideoDisplayType.VIDEO
                : "0".equals(getJumpData().genType) ? MellaZoVideoDisplayType.IMAGE
                : MivoViaDataProvider.INSTANCE.getDefaultDisplayType();
    }

    /**
     * Fallback order is stat_info enter_from, then fp_from, then the jump data's entry, then
     * create_input when createFlag is set. An enter_from that is present but empty skips fp_from
     * and goes straight to entry. Example: no stat_info keys, an empty entry and createFlag true
     * give create_input.
     */
    public String getEnterFrom() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (String) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        Object enterFrom = getJumpData().getStat_info().get("enter_from");
        Object fpFrom = getJumpData().getStat_info().get("fp_from");
        String fromValue =  (enterFrom != null ? String.valueOf(enterFrom) :
                fpFrom != null ? String.valueOf(fpFrom) : "" );
        if(StringUtils2.isEmpty(fromValue)) fromValue = getJumpData().getEntry();
        if(StringUtils2.isEmpty(fromValue) && createFlag){
            fromValue = "create_input";
        }
        return fromValue;
    }

    public MellaZoJumpData getJumpData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (MellaZoJumpData) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        // Setting null and then reading gives a fresh empty MellaZoJumpData.
        if (jumpData == null) {
            jumpData = new MellaZoJumpData();
        }
        return jumpData;
    }

    public MellaZoPanelNavigateManger.MellaZoPanelMode getPanelMode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (MellaZoPanelNavigateManger.MellaZoPanelMode) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // A null mode, whether initial or set through setPanelMode(null), reads as FULL_MODE and
        // is stored.
        if (panelMode == null) {
            panelMode = MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE;
        }
        return panelMode;
    }

    /**
     * Returns true when a template id is present, the mode is LESS_MODE, and the entry is neither
     * create_re_edit nor create_input. Otherwise only recommend_prompt or template_detail entries
     * count. Example: a template id, LESS_MODE and recommend_prompt pass the first rule, and the
     * same in FULL_MODE pass the second.
     */
    public boolean isTemplateFlow(){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (Boolean) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        if("create_re_edit".equals(getEnterFrom())
            || "create_input".equals(getEnterFrom())
                || !StringUtils2.isNotEmpty(getJumpData().getTemplateId()) || getPanelMode() != MellaZoPanelNavigateManger.MellaZoPanelMode.LESS_MODE)
            return "recommend_prompt".equals(getEnterFrom()) || "template_detail".equals(getEnterFrom());
        else return true;
    }

    /** True while the panel is shown in a mode smaller than full, so it has to be expanded first. */
    public boolean needExpandPanel() {
        return getPanelMode() != MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE;
    }

    public boolean isCreateFlag(){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Boolean) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return createFlag;
    }


    /**
     * In getEnterFrom, this flag supplies create_input as the last fallback.
     */
    public void setCreateFlag(boolean flag){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, flag});
            return;
        }
        createFlag = flag;
    }

    public void setVisibleFlag(boolean flag){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, flag});
        }
    }


    /**
     * Replacing the jump data also drops any cached show_keyboard, since that value lives on the
     * jump data.
     */
    public void setJumpData(MellaZoJumpData jumpData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, jumpData});
            return;
        }
        this.jumpData = jumpData;
    }

    public void setPanelMode(MellaZoPanelNavigateManger.MellaZoPanelMode panelMode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, panelMode});
            return;
        }
        this.panelMode = panelMode;
    }
}
