/*
 * Holds thirteen ClickCallback channels, one per field, each created once with the object and
 * handed out by a getter, so every caller asking the same TranslateFunctions for a channel gets
 * the same instance. Six channels carry a Boolean state and six are typed Void; proofreading has a
 * single Boolean channel and no exit channel. The class keeps no other state and never fires its
 * channels itself.
 */
package com.alrivik.feature.study.edit;

import liveevent.ClickCallback;

/**
 * State of the edit window's translate tools: each mode (division and circle translation, ID copy,
 * original edit, full-text and bilingual translation) has an on/off state and an exit event sent
 * when the mode is left; proofreading translation has one event carrying its new state.
 */
public class TranslateFunctions {
    /**
     * Each field is final, so a channel is never replaced; whatever is attached to it stays
     * attached for the life of this object.
     */
    private final ClickCallback<Boolean> divisionTransState = new ClickCallback<>();
    private final ClickCallback<Boolean> circleTransState = new ClickCallback<>();
    private final ClickCallback<Boolean> idCopyState = new ClickCallback<>();
    private final ClickCallback<Boolean> editOriginState = new ClickCallback<>();
    private final ClickCallback<Boolean> fullTextTransState = new ClickCallback<>();
    private final ClickCallback<Boolean> bilingualState = new ClickCallback<>();
    /**
     * Exit channels are typed Void, so their events carry no value beyond the fact that they
     * fired.
     */
    private final ClickCallback<Void> divisionTransExitEvent = new ClickCallback<>();
    private final ClickCallback<Void> circleTransExitEvent = new ClickCallback<>();
    private final ClickCallback<Void> idCopyExitEvent = new ClickCallback<>();
    private final ClickCallback<Void> editOriginExitEvent = new ClickCallback<>();
    private final ClickCallback<Void> fullTextTransExitEvent = new ClickCallback<>();
    private final ClickCallback<Void> bilingualExitEvent = new ClickCallback<>();
    private final ClickCallback<Boolean> proofreadingTransEvent = new ClickCallback<>();

    public ClickCallback<Boolean> getDivisionTransState() {
        return divisionTransState;
    }

    public ClickCallback<Boolean> getCircleTransState() {
        return circleTransState;
    }

    public ClickCallback<Boolean> getIdCopyState() {
        return idCopyState;
    }

    public ClickCallback<Boolean> getEditOriginState() {
        return editOriginState;
    }

    public ClickCallback<Boolean> getFullTextTransState() {
        return fullTextTransState;
    }

    public ClickCallback<Boolean> getBilingualState() {
        return bilingualState;
    }

    /**
     * Proofreading has no matching exit getter; this Boolean channel is its only one.
     */
    public ClickCallback<Boolean> getProofreadingTransEvent() {
        return proofreadingTransEvent;
    }

    public ClickCallback<Void> getDivisionTransExitEvent() {
        return divisionTransExitEvent;
    }

    public ClickCallback<Void> getCircleTransExitEvent() {
        return circleTransExitEvent;
    }

    public ClickCallback<Void> getIdCopyExitEvent() {
        return idCopyExitEvent;
    }

    public ClickCallback<Void> getEditOriginExitEvent() {
        return editOriginExitEvent;
    }

    public ClickCallback<Void> getFullTextTransExitEvent() {
        return fullTextTransExitEvent;
    }

    public ClickCallback<Void> getBilingualExitEvent() {
        return bilingualExitEvent;
    }
}
