/*
 * Holds the editable state of one result page, tied to a page id. The state is a store of sixteen
 * per-key config objects, plus typed state refs, four pending slots and five plain flags. Setters
 * write values into the configs. The differs methods treat this state as the origin and compare it
 * with a second, expected state to tell which kinds of edit changed. copy and copyFrom duplicate
 * configs and state refs through copyStateInto, which then rebuilds the state-ref list that reset
 * and resetKeepingLayers walk. Most methods first offer the call to the static instrumentation
 * hook and run their own body only when the hook declines.
 */
package com.alrivik.feature.study.edit.result.domain.model;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.data.PageEditState;
import com.alrivik.feature.study.edit.result.data.PageUpdateResult;
import com.alrivik.feature.study.edit.result.data.PaperTypeHolder;
import com.alrivik.feature.study.edit.result.data.RotationInfo;
import com.alrivik.feature.study.edit.result.data.SplitIndex;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.config.ConfigStore;
import com.alrivik.feature.study.paper.AntiTheftLayer;
import com.alrivik.feature.study.paper.LogicLayer;
import com.alrivik.feature.study.paper.RelicRecognitionArgs;
import com.alrivik.feature.study.paper.SignLayer;

import account.AccountExitAction;

import paperpage.PaperPageMask;

import logging.Logger2;

import study.split.core.Matcher2;

import app.edit.config.BooleanKey;
import app.edit.config.HandwriteRemoveOperation;
import operation.HumanHeadEraserOperation;
import app.edit.config.ImageSource;
import app.edit.config.Layer;
import app.edit.config.RecognitionUploadData;
import app.edit.config.RemovalKey;
import operation.RemoveAnswerOperation;
import app.edit.config.RequestSignature;
import operation.ResolutionImproveOperation;
import operation.ResolutionImproveRequest;
import app.edit.config.TextFixOperation;
import app.edit.config.TranslateUploadData;
import app.edit.config.UploadData;
import app.edit.config.WatermarkRemoveOperation;

import com.alrivik.feature.study.edit.task.main.AddMorePageData;

import camera.trace.StudyStatHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import split.SplitFlag;
import java.util.List;
import java.util.Set;

public class ExpectPageState {
    /**
     * Static instrumentation hook read by most methods below. When InstrumentAPI.support accepts
     * it for the method's string id, surgeon$dispatch receives the receiver and the arguments in
     * an Object array. Its result is cast to the return type and the local body is skipped.
     * Otherwise each method runs its own body.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Each key pairs a name string with a value class and identifies one config entry in
     * configStore. The constructor puts a config under every one of these sixteen keys, so a
     * lookup by any of them finds an entry.
     */
    private static final Config.ConfigKey<BackupSubCardListener<FilterConfig>> filterTypeKey = Config.ConfigKey.of("filter_type", BackupSubCardListener.class);
    private static final Config.ConfigKey<BackupSubCardListener<RotationInfo>> rotationKey = Config.ConfigKey.of("rotation", RotationInfo.class);
    private static final Config.ConfigKey<BackupSubCardListener<FilterModel>> cropRectKey = Config.ConfigKey.of("crop_rect", FilterModel.class);
    private static final Config.ConfigKey<BackupSubCardListener<SignLayer>> signDataKey = Config.ConfigKey.of("sign_data", SignLayer.class);
    private static final Config.ConfigKey<BackupSubCardListener<HandwriteRemoveOperation>> removeHandwriteKey = Config.ConfigKey.of("remove_handwrite", HandwriteRemoveOperation.class);
    private static final Config.ConfigKey<BackupSubCardListener<TextFixOperation>> textFixKey = Config.ConfigKey.of("text_fix", TextFixOperation.class);
    private static final Config.ConfigKey<BackupSubCardListener<ResolutionImproveOperation>> resolutionImproveKey = Config.ConfigKey.of("resolution_improve", ResolutionImproveOperation.class);
    private static final Config.ConfigKey<BackupSubCardListener<RemoveAnswerOperation>> removeAnswerKey = Config.ConfigKey.of("remove_answer", RemoveAnswerOperation.class);
    private static final Config.ConfigKey<BackupSubCardListener<HumanHeadEraserOperation>> humanHeadEraserKey = Config.ConfigKey.of("human_head_eraser", HumanHeadEraserOperation.class);
    private static final Config.ConfigKey<BackupSubCardListener<RecognitionUploadData>> relicRecognitionKey = Config.ConfigKey.of("relic_recognition", RecognitionUploadData.class);
    private static final Config.ConfigKey<BackupSubCardListener<TranslateUploadData>> translateKey = Config.ConfigKey.of("translate", TranslateUploadData.class);
    private static final Config.ConfigKey<BackupSubCardListener<WatermarkRemoveOperation>> removeWatermarkKey = Config.ConfigKey.of("remove_watermark", WatermarkRemoveOperation.class);
    private static final Config.ConfigKey<BackupSubCardListener<AntiTheftLayer>> antiTheftKey = Config.ConfigKey.of("anti_theft", AntiTheftLayer.class);
    private static final Config.ConfigKey<BackupSubCardListener<RemovalKey>> staticReplacementKey = Config.ConfigKey.of("static_replacement", RemovalKey.class);
    private static final Config.ConfigKey<BackupSubCardListener<ImageSource>> originImageStateKey = Config.ConfigKey.of("origin_image_state", ImageSource.class);
    private static final Config.ConfigKey<BackupSubCardListener<BooleanKey>> tempPageStateKey = Config.ConfigKey.of("temp_page_state", BooleanKey.class);
    /**
     * The eight effect keys whose values getLayerList collects and differsInEffects compares. The
     * initializer calls the getters, which read static fields. Java initializes static fields in
     * textual order, so the keys declared above are already set here; moving this list above them
     * would fill it with nulls.
     */
    private static final List<Config.ConfigKey<?>> pageStateKeys = new ArrayList<Config.ConfigKey<?>>() {
        {
            add(ExpectPageState.getRemoveHandwriteKey());
            add(ExpectPageState.getRemoveWatermarkKey());
            add(ExpectPageState.getRemoveAnswerKey());
            add(ExpectPageState.getHumanHeadEraserKey());
            add(ExpectPageState.getTranslateKey());
            add(ExpectPageState.getRelicRecognitionKey());
            add(ExpectPageState.getTextFixKey());
            add(ExpectPageState.getResolutionImproveKey());
        }
    };

    /**
     * The sign and anti-theft keys whose values getLayers collects, in this order before sorting;
     * differsBySign compares the same two configs.
     */
    private static final List<Config.ConfigKey<?>> layerStateKeys = new ArrayList<Config.ConfigKey<?>>() {
        {
            add(ExpectPageState.getSignDataKey());
            add(ExpectPageState.getAntiTheftKey());
        }
    };

    /**
     * The pending slots hold values handed between steps outside the config store. They are listed
     * in refs so that reset can clear them. copyStateInto does not copy them, so a copied state
     * keeps the slots it was built with.
     */
    private final PendingSlot<PendingRequest> layerRef = new BaseMetaCache<>();
    private final PendingSlot<PendingPage> cropResultRef = new BaseMetaCache<>();
    private final PendingSlot<AccountExitAction> previewRef = new BaseMetaCache<>();
    private final PendingSlot<AddMorePageData> sessionRef = new BaseMetaCache<>();
    /**
     * Holds the four pending slots, added in the constructor; only reset walks this list.
     */
    private final List<PendingSlot<?>> refs = new ArrayList<>();
    /**
     * Maps each key to its config object. The constructor fills it, and copyStateInto replaces
     * each entry with a copy. The differs, reset and layer methods iterate it or look up entries
     * in it.
     */
    private final BackupDevice configStore = new BackupDevice();
    /**
     * The state refs are not final because copyStateInto replaces each one with a copy of the
     * origin's ref. After that, stateRefs must be rebuilt so that it points at the new objects.
     */
    private StateRef<RequestSignature> coverState = new StateRefImpl<>();
    private StateRef<RequestSignature> rotationState = new StateRefImpl<>();
    private StateRef<RequestSignature> cropState = new StateRefImpl<>();
    private StateRef<RequestSignature> handwriteState = new StateRefImpl<>();
    private StateRef<RequestSignature> watermarkState = new StateRefImpl<>();
    private StateRef<RequestSignature> answerState = new StateRefImpl<>();
    private StateRef<RequestSignature> headState = new StateRefImpl<>();
    private StateRef<PaperPageMask> maskState = new StateRefImpl<>();
    private StateRef<PageEditState> signState = new StateRefImpl<>();
    private StateRef<PaperTypeHolder> stateData = new StateRefImpl<>();
    private StateRef<PageUpdateResult> imageState = new StateRefImpl<>();
    private StateRef<SplitIndex> splitState = new StateRefImpl<>();
    private StateRef<SplitFlag> splitFlagState = new StateRefImpl<>();
    /**
     * Refilled by rebuildStateList from the current state-ref fields. reset and resetKeepingLayers
     * set every entry to null through this list rather than through the fields.
     */
    private final List<StateRef<?>> stateRefs = new ArrayList<>();
    /**
     * Sent with the tracking event in setCropRect and reused by copy for the new instance.
     * copyFrom keeps the receiver's own id.
     */
    private final String pageId;
    // The page's flags in the result list, read back through the page's PaperModel.
    private boolean autoCorrect;
    private boolean selected;
    private boolean locked;
    private boolean mirrored;
    /**
     * These five flags live outside the config store. copyStateInto copies all of them, but reset
     * and resetKeepingLayers leave them unchanged, and no differs method reads them.
     */
    private boolean dirty;

    /**
     * Puts one config per key into the store. Each config is built with no argument except the
     * filter type, which starts from a new FilterConfig. Every state therefore holds the same
     * sixteen keys. differsByOrigin and copyStateInto rely on this when they look up each key of
     * one state in the other.
     */
    public ExpectPageState(String pageId) {
        this.pageId = pageId;
        ConfigStore filterTypeStore = configStore.getConfig();
        BookShelfFeedLoadCallback filterTypeValue = new BookShelfFeedLoadCallback<>(new FilterConfig());
        filterTypeStore.put(filterTypeKey, filterTypeValue);
        ConfigStore cropRectStore = configStore.getConfig();
        BookShelfFeedLoadCallback cropRectValue = new BookShelfFeedLoadCallback<>();
        cropRectStore.put(cropRectKey, cropRectValue);
        ConfigStore rotationStore = configStore.getConfig();
        BookShelfFeedLoadCallback rotationValue = new BookShelfFeedLoadCallback<>();
        rotationStore.put(rotationKey, rotationValue);
        ConfigStore signDataStore = configStore.getConfig();
        BookShelfFeedLoadCallback signDataValue = new BookShelfFeedLoadCallback<>();
        signDataStore.put(signDataKey, signDataValue);
        ConfigStore removeHandwriteStore = configStore.getConfig();
        BookShelfFeedLoadCallback removeHandwriteValue = new BookShelfFeedLoadCallback<>();
        removeHandwriteStore.put(removeHandwriteKey, removeHandwriteValue);
        ConfigStore removeWatermarkStore = configStore.getConfig();
        BookShelfFeedLoadCallback removeWatermarkValue = new BookShelfFeedLoadCallback<>();
        removeWatermarkStore.put(removeWatermarkKey, removeWatermarkValue);
        ConfigStore removeAnswerStore = configStore.getConfig();
        BookShelfFeedLoadCallback removeAnswerValue = new BookShelfFeedLoadCallback<>();
        removeAnswerStore.put(removeAnswerKey, removeAnswerValue);
        ConfigStore humanHeadEraserStore = configStore.getConfig();
        BookShelfFeedLoadCallback humanHeadEraserValue = new BookShelfFeedLoadCallback<>();
        humanHeadEraserStore.put(humanHeadEraserKey, humanHeadEraserValue);
        ConfigStore translateStore = configStore.getConfig();
        BookShelfFeedLoadCallback translateValue = new BookShelfFeedLoadCallback<>();
        translateStore.put(translateKey, translateValue);
        ConfigStore relicRecognitionStore = configStore.getConfig();
        BookShelfFeedLoadCallback relicRecognitionValue = new BookShelfFeedLoadCallback<>();
        relicRecognitionStore.put(relicRecognitionKey, relicRecognitionValue);
        ConfigStore textFixStore = configStore.getConfig();
        BookShelfFeedLoadCallback textFixValue = new BookShelfFeedLoadCallback<>();
        textFixStore.put(textFixKey, textFixValue);
        ConfigStore antiTheftStore = configStore.getConfig();
        BookShelfFeedLoadCallback antiTheftValue = new BookShelfFeedLoadCallback<>();
        antiTheftStore.put(antiTheftKey, antiTheftValue);
        ConfigStore staticReplacementStore = configStore.getConfig();
        BookShelfFeedLoadCallback staticReplacementValue = new BookShelfFeedLoadCallback<>();
        staticReplacementStore.put(staticReplacementKey, staticReplacementValue);
        ConfigStore originImageStore = configStore.getConfig();
        BookShelfFeedLoadCallback originImageValue = new BookShelfFeedLoadCallback<>();
        originImageStore.put(originImageStateKey, originImageValue);
        ConfigStore tempPageStore = configStore.getConfig();
        BookShelfFeedLoadCallback tempPageValue = new BookShelfFeedLoadCallback<>();
        tempPageStore.put(tempPageStateKey, tempPageValue);
        ConfigStore resolutionImproveStore = configStore.getConfig();
        BookShelfFeedLoadCallback resolutionImproveValue = new BookShelfFeedLoadCallback<>();
        resolutionImproveStore.put(resolutionImproveKey, resolutionImproveValue);
        refs.add(cropResultRef);
        refs.add(layerRef);
        refs.add(previewRef);
        refs.add(sessionRef);
        // Without this call stateRefs would stay empty, and reset would clear no state refs.
        rebuildStateList();
    }

    /**
     * Returns the config object for a key, not its value, so callers can set, read, compare or
     * reset it. The constructor puts every static key, so the lookup finds an entry for each of
     * them.
     */
    private <T> BackupSubCardListener<T> configOf(Config.ConfigKey<BackupSubCardListener<T>> key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (BackupSubCardListener) surgeon.surgeon$dispatch("12", new Object[]{this, key});
        }
        return configStore.getConfig().get(key);
    }

    /**
     * Turns expect into a copy of origin. Each config is checked with Logger2.check, copied with
     * copy() and put under the same key. Each state ref is replaced by its copy(), and the five
     * flags are assigned. The pending slots and pageId of expect are left as they were. Because
     * the state-ref fields now point at new objects, rebuildStateList refills stateRefs; without
     * it, reset would null the replaced refs and leave the live ones set.
     */
    private static void copyStateInto(@NonNull ExpectPageState origin, @NonNull ExpectPageState expect) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            surgeon.surgeon$dispatch("39", new Object[]{origin, expect});
            return;
        }
        // Iterates the origin's keys. Both states come from the same constructor with the same
        // sixteen keys, so every entry of expect gets replaced.
        for (Config.ConfigKey key : origin.configStore.keySet()) {
            BackupSubCardListener config = (BackupSubCardListener) origin.configStore.getConfig().get(key);
            Logger2.check(config != null, true, key.getName() + " should not be null");
            BackupSubCardListener copied = config.copy();
            expect.configStore.put(key, copied);
        }
        expect.coverState = origin.coverState.copy();
        expect.rotationState = origin.rotationState.copy();
        expect.answerState = origin.answerState.copy();
        expect.headState = origin.headState.copy();
        expect.handwriteState = origin.handwriteState.copy();
        expect.cropState = origin.cropState.copy();
        expect.watermarkState = origin.watermarkState.copy();
        expect.maskState = origin.maskState.copy();
        expect.signState = origin.signState.copy();
        expect.imageState = origin.imageState.copy();
        expect.splitState = origin.splitState.copy();
        expect.splitFlagState = origin.splitFlagState.copy();
        expect.stateData = origin.stateData.copy();
        expect.autoCorrect = origin.autoCorrect;
        expect.selected = origin.selected;
        expect.locked = origin.locked;
        expect.mirrored = origin.mirrored;
        expect.dirty = origin.dirty;
        expect.rebuildStateList();
    }

    /**
     * Static access to one config of a given state. Like configOf, it returns the config object
     * itself, so a caller can use isModified or differsFrom instead of only reading the value.
     */
    public static BackupSubCardListener rotationConfigOf(ExpectPageState state) {
        return state.configOf(rotationKey);
    }

    /**
     * Same as rotationConfigOf, for the crop rect key.
     */
    public static BackupSubCardListener cropRectConfigOf(ExpectPageState state) {
        return state.configOf(cropRectKey);
    }

    /**
     * Same as rotationConfigOf, for the static replacement key.
     */
    public static BackupSubCardListener staticReplacementConfigOf(ExpectPageState state) {
        return state.configOf(staticReplacementKey);
    }

    /**
     * Same as rotationConfigOf, for the filter type key.
     */
    public static BackupSubCardListener filterTypeConfigOf(ExpectPageState state) {
        return state.configOf(filterTypeKey);
    }

    /**
     * Same as rotationConfigOf, for the origin image key.
     */
    public static BackupSubCardListener originImageConfigOf(ExpectPageState state) {
        return state.configOf(originImageStateKey);
    }

    /**
     * These package-level getters are called by the static list initializers above. They return
     * the shared key instances, so lookups through the lists hit the same store entries as the
     * setters.
     */
    static Config.ConfigKey getAntiTheftKey() {
        return antiTheftKey;
    }

    static Config.ConfigKey getRelicRecognitionKey() {
        return relicRecognitionKey;
    }

    static Config.ConfigKey getRemoveAnswerKey() {
        return removeAnswerKey;
    }

    static Config.ConfigKey getRemoveHandwriteKey() {
        return removeHandwriteKey;
    }

    static Config.ConfigKey getHumanHeadEraserKey() {
        return humanHeadEraserKey;
    }

    static Config.ConfigKey getRemoveWatermarkKey() {
        return removeWatermarkKey;
    }

    static Config.ConfigKey getResolutionImproveKey() {
        return resolutionImproveKey;
    }

    static Config.ConfigKey getSignDataKey() {
        return signDataKey;
    }

    static Config.ConfigKey getTextFixKey() {
        return textFixKey;
    }

    static Config.ConfigKey getTranslateKey() {
        return translateKey;
    }

    /**
     * Clears stateRefs and adds the current state-ref fields, so the list matches the objects the
     * fields point at after construction or after copyStateInto. The list is refilled in place
     * rather than reassigned because the field is final.
     */
    private void rebuildStateList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        List list = this.stateRefs;
        list.clear();
        list.add(coverState);
        list.add(rotationState);
        list.add(cropState);
        list.add(handwriteState);
        list.add(watermarkState);
        list.add(answerState);
        list.add(headState);
        list.add(cropState);
        list.add(maskState);
        list.add(signState);
        list.add(imageState);
        list.add(splitState);
        list.add(splitFlagState);
        list.add(stateData);
    }

    // Compares the selected config only when the expected side carries a modification.
    private static <T> boolean differsBySelector(@Nullable ExpectPageState origin,
            @NonNull ExpectPageState expect, @NonNull ConfigSelector<T> selector) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "50")) {
            return (Boolean) surgeon.surgeon$dispatch("50", new Object[]{origin, expect, selector});
        }
        if (origin == expect) {
            return false;
        }
        // With no origin, every expected edit counts as new, so a null origin returns true without
        // consulting the selector.
        if (origin == null) {
            return true;
        }
        BackupSubCardListener<T> expectConfig = selector.select(expect);
        BackupSubCardListener<T> originConfig = selector.select(origin);
        // An expected config for which isModified reports false counts as matching, whatever its
        // value. For example, an origin with a rotation set, compared with an expect whose
        // rotation config is not modified, gives false. Once the expect's config reports modified,
        // differsFrom decides.
        if (!expectConfig.isModified()) {
            return false;
        }
        // differsFrom is called on the origin's config with the expected one as argument, the same
        // direction differsByOrigin uses.
        return originConfig.differsFrom(expectConfig);
    }

    /**
     * Stores the value as given; a null argument is passed through to the config.
     */
    public void setStaticReplacement(RemovalKey staticReplacement) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            surgeon.surgeon$dispatch("27", new Object[]{this, staticReplacement});
            return;
        }
        configOf(staticReplacementKey).set(staticReplacement);
    }

    /**
     * Compares the eight effect configs of this state with those of state in a fixed order.
     * Returns true at the first pair that differsFrom reports. Unlike the selector-based checks,
     * it ignores isModified, so a differing value counts even when the expected config was never
     * modified. state must not be null because its configs are read directly.
     */
    public boolean differsInEffects(ExpectPageState state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "44")) {
            return (Boolean) surgeon.surgeon$dispatch("44", new Object[]{this, state});
        }
        Config.ConfigKey watermarkKey = removeWatermarkKey;
        if (configOf(watermarkKey).differsFrom(state.configOf(watermarkKey))) {
            return true;
        }
        Config.ConfigKey handwriteKey = removeHandwriteKey;
        if (configOf(handwriteKey).differsFrom(state.configOf(handwriteKey))) {
            return true;
        }
        Config.ConfigKey answerKey = removeAnswerKey;
        if (configOf(answerKey).differsFrom(state.configOf(answerKey))) {
            return true;
        }
        Config.ConfigKey headKey = humanHeadEraserKey;
        if (configOf(headKey).differsFrom(state.configOf(headKey))) {
            return true;
        }
        Config.ConfigKey translate = translateKey;
        if (configOf(translate).differsFrom(state.configOf(translate))) {
            return true;
        }
        Config.ConfigKey relicKey = relicRecognitionKey;
        if (configOf(relicKey).differsFrom(state.configOf(relicKey))) {
            return true;
        }
        Config.ConfigKey textFix = textFixKey;
        if (configOf(textFix).differsFrom(state.configOf(textFix))) {
            return true;
        }
        Config.ConfigKey resolutionKey = resolutionImproveKey;
        if (configOf(resolutionKey).differsFrom(state.configOf(resolutionKey))) {
            return true;
        }
        return false;
    }

    /**
     * Stores the value directly; getToggle and setToggle reach the same config.
     */
    public void setTempPageState(BooleanKey tempPageState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43")) {
            surgeon.surgeon$dispatch("43", new Object[]{this, tempPageState});
            return;
        }
        configOf(tempPageStateKey).set(tempPageState);
    }

    /**
     * Tests the config's value, not the config, which always exists. It is true after
     * setRemoveAnswer(true) and false after setRemoveAnswer(false), which stores null.
     */
    public boolean hasRemoveAnswer() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (Boolean) surgeon.surgeon$dispatch("16", new Object[]{this});
        }
        return configOf(removeAnswerKey).get() != null;
    }

    /**
     * Turns the flag into the presence of a value: true stores a new TextFixOperation and false
     * stores null. hasTextFix and getLayerList therefore see the operation only while it is
     * enabled. Each call with true stores a fresh instance.
     */
    public void setTextFix(boolean enabled) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, enabled});
            return;
        }
        Config.ConfigKey key = textFixKey;
        if (enabled) {
            configOf(key).set(new TextFixOperation());
        } else {
            configOf(key).set(null);
        }
    }

    /**
     * True once setRemoveHandwrite(true) has stored an operation; false after it stores null.
     */
    public boolean hasRemoveHandwrite() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (Boolean) surgeon.surgeon$dispatch("14", new Object[]{this});
        }
        return configOf(removeHandwriteKey).get() != null;
    }

    /**
     * Non-null arguments are wrapped in a new TranslateUploadData, so the translate config holds
     * upload data that getLayerList can return. A null argument stores null. getTranslateData
     * unwraps the arguments again.
     */
    public void setTranslate(TranslateArgs translateArgs) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, translateArgs});
            return;
        }
        Config.ConfigKey key = translateKey;
        if (translateArgs != null) {
            configOf(key).set(new TranslateUploadData(translateArgs));
        } else {
            configOf(key).set(null);
        }
    }

    /**
     * True once setHumanHeadEraser(true) has stored an operation; false after it stores null.
     */
    public boolean hasHumanHeadEraser() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (Boolean) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return configOf(humanHeadEraserKey).get() != null;
    }

    /**
     * true stores a new WatermarkRemoveOperation and false stores null; hasRemoveWatermark and
     * getLayerList test for that value.
     */
    public void setRemoveWatermark(boolean enabled) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, enabled});
            return;
        }
        Config.ConfigKey key = removeWatermarkKey;
        if (enabled) {
            configOf(key).set(new WatermarkRemoveOperation());
        } else {
            configOf(key).set(null);
        }
    }

    /**
     * Tests the stored value; the watermark config itself always exists.
     */
    public boolean hasRemoveWatermark() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (Boolean) surgeon.surgeon$dispatch("15", new Object[]{this});
        }
        return configOf(removeWatermarkKey).get() != null;
    }

    /**
     * Builds a new state for the same page id, which gives it all sixteen configs, then overwrites
     * them with copies from this state. The new state's pending slots stay as constructed, so
     * values waiting in this state's slots are not carried over.
     */
    public ExpectPageState copy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "38")) {
            return (ExpectPageState) surgeon.surgeon$dispatch("38", new Object[]{this});
        }
        ExpectPageState expect = new ExpectPageState(pageId);
        copyStateInto(this, expect);
        return expect;
    }

    /**
     * This state is the origin and state is the expected side. See differsBySelector for how
     * identical, null and unmodified states are handled.
     */
    public boolean differsByCrop(ExpectPageState state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            return (Boolean) surgeon.surgeon$dispatch("32", new Object[]{this, state});
        }
        return differsBySelector(this, state, new CropRectSelector());
    }

    /**
     * Returns the state to a blank form in three passes: reset() on every config, null into every
     * ref in stateRefs, and null into all four pending slots. The five flags and pageId are kept.
     */
    public void reset() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{this});
            return;
        }
        BackupDevice store = this.configStore;
        for (Config.ConfigKey key : store.keySet()) {
            BackupSubCardListener config = (BackupSubCardListener) store.get(key);
            Logger2.check(config != null, true, key.getName() + " should not be null");
            config.reset();
        }
        // Goes through stateRefs rather than the fields, so it depends on rebuildStateList having
        // run after the last copyStateInto.
        for (StateRef stateRef : stateRefs) {
            stateRef.set(null);
        }
        for (PendingSlot slot : refs) {
            slot.set(null);
        }
    }

    /**
     * Uses the same origin and expected direction and the same isModified gate as differsByCrop.
     */
    public boolean differsByStaticReplacement(ExpectPageState state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "47")) {
            return (Boolean) surgeon.surgeon$dispatch("47", new Object[]{this, state});
        }
        return differsBySelector(this, state, new StaticReplacementSelector());
    }

    /**
     * Hands the session data over once: the slot is read and then set to null, so a second call
     * without a new value sees the cleared slot.
     */
    public AddMorePageData takeSessionRef() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "84")) {
            return (AddMorePageData) surgeon.surgeon$dispatch("84", new Object[]{this});
        }
        PendingSlot<AddMorePageData> slot = this.sessionRef;
        AddMorePageData data = (AddMorePageData) ((BaseMetaCache) slot).get();
        ((BaseMetaCache) slot).set(null);
        return data;
    }

    public boolean hasTextFix() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (Boolean) surgeon.surgeon$dispatch("17", new Object[]{this});
        }
        return configOf(textFixKey).get() != null;
    }

    /**
     * Reads the crop result and then sets the slot to null, so each stored page is handed out
     * once.
     */
    public PendingPage takeCropResult() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "69")) {
            return (PendingPage) surgeon.surgeon$dispatch("69", new Object[]{this});
        }
        PendingSlot<PendingPage> slot = this.cropResultRef;
        PendingPage page = (PendingPage) ((BaseMetaCache) slot).get();
        ((BaseMetaCache) slot).set(null);
        return page;
    }

    /**
     * Stores null, so getLayers no longer includes an anti-theft layer; setAntiTheft(null) has the
     * same effect.
     */
    public void clearAntiTheft() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this});
            return;
        }
        configOf(antiTheftKey).set(null);
    }

    /**
     * Returns the preview and sets the slot to null, so each preview is handed out once.
     * takeAnswerRef reads the same slot without clearing it.
     */
    @Nullable
    public AccountExitAction takePreview() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "67")) {
            return (AccountExitAction) surgeon.surgeon$dispatch("67", new Object[]{this});
        }
        PendingSlot<AccountExitAction> slot = this.previewRef;
        AccountExitAction preview = (AccountExitAction) ((BaseMetaCache) slot).get();
        ((BaseMetaCache) slot).set(null);
        return preview;
    }

    /**
     * Stores null, so getLayers no longer includes a sign layer; setSignData(null) has the same
     * effect.
     */
    public void clearSignData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{this});
            return;
        }
        configOf(signDataKey).set(null);
    }

    /**
     * Fills the slot that hasCropResult tests and takeCropResult empties.
     */
    public void setCropResult(PendingPage cropResult) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "64")) {
            surgeon.surgeon$dispatch("64", new Object[]{this, cropResult});
            return;
        }
        ((BaseMetaCache) cropResultRef).set(cropResult);
    }

    /**
     * Exposes the config object itself, limited to tests by the RestrictTo scope. The other
     * RestrictTo getters below do the same for their keys.
     */
    @RestrictTo(RestrictTo.Scope.TESTS)
    public BackupSubCardListener<AntiTheftLayer> getAntiTheftConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "77")) {
            return (BackupSubCardListener) surgeon.surgeon$dispatch("77", new Object[]{this});
        }
        return configOf(antiTheftKey);
    }

    /**
     * Differs from reset in two ways: it calls revert() instead of reset() on each config, and it
     * leaves the four pending slots untouched, including the layer ref slot. State refs are still
     * set to null, and the flags are kept.
     */
    public void resetKeepingLayers() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "49")) {
            surgeon.surgeon$dispatch("49", new Object[]{this});
            return;
        }
        BackupDevice store = this.configStore;
        for (Config.ConfigKey key : store.keySet()) {
            BackupSubCardListener config = (BackupSubCardListener) store.get(key);
            Logger2.check(config != null, true, key.getName() + " should not be null");
            config.revert();
        }
        for (StateRef stateRef : stateRefs) {
            stateRef.set(null);
        }
    }

    /**
     * Returns the live ref, so a value set through it changes this state, is copied by
     * copyStateInto and is cleared by reset. The other state-ref getters work the same way.
     */
    public StateRef<RequestSignature> getAnswerState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "54")) {
            return (StateRef) surgeon.surgeon$dispatch("54", new Object[]{this});
        }
        return answerState;
    }

    /**
     * Reads the crop value that setCropRect stores; getPerspective returns the same value.
     */
    public FilterModel getCropRect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            return (FilterModel) surgeon.surgeon$dispatch("29", new Object[]{this});
        }
        return configOf(cropRectKey).get();
    }

    /**
     * Overwrites this state's configs, state refs and flags with copies of those in state. This
     * state keeps its own pageId and pending slots.
     */
    public void copyFrom(@NonNull ExpectPageState state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "70")) {
            surgeon.surgeon$dispatch("70", new Object[]{this, state});
            return;
        }
        copyStateInto(state, this);
    }

    /**
     * Returns the PaperTypeHolder ref held in stateData. The PageUpdateResult ref in imageState is
     * returned by getImageStateData.
     */
    public StateRef<PaperTypeHolder> getImageState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "58")) {
            return (StateRef) surgeon.surgeon$dispatch("58", new Object[]{this});
        }
        return stateData;
    }

    /**
     * Tests the slot's value, which setCropResult fills and takeCropResult and reset set to null.
     */
    public boolean hasCropResult() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "68")) {
            return (Boolean) surgeon.surgeon$dispatch("68", new Object[]{this});
        }
        return ((BaseMetaCache) cropResultRef).get() != null;
    }

    public StateRef<PageEditState> getSignState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "57")) {
            return (StateRef) surgeon.surgeon$dispatch("57", new Object[]{this});
        }
        return signState;
    }

    /**
     * Fills the slot that takePreview reads and clears, and that takeAnswerRef only reads.
     */
    public void setPreview(AccountExitAction preview) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "65")) {
            surgeon.surgeon$dispatch("65", new Object[]{this, preview});
            return;
        }
        ((BaseMetaCache) previewRef).set(preview);
    }

    public StateRef<PaperPageMask> getMaskState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "56")) {
            return (StateRef) surgeon.surgeon$dispatch("56", new Object[]{this});
        }
        return maskState;
    }

    public FilterConfig getFilterType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (FilterConfig) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return configOf(filterTypeKey).get();
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    public BackupSubCardListener<FilterConfig> getFilterTypeConfigRef() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "80")) {
            return (BackupSubCardListener) surgeon.surgeon$dispatch("80", new Object[]{this});
        }
        return configOf(filterTypeKey);
    }

    /**
     * Collects the non-null sign and anti-theft values into a new list and sorts it by layer type
     * with LogicLayerComparator. With neither set, the result is an empty list. Collections.sort
     * is stable, so two layers of the same type keep the key order, sign before anti-theft. When
     * both are set, the comparator casts each element, so both values must be LogicLayer
     * instances.
     */
    public List<Layer> getLayers() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            return (List) surgeon.surgeon$dispatch("37", new Object[]{this});
        }
        ArrayList list = new ArrayList<>();
        for (Config.ConfigKey key : (List<Config.ConfigKey>) (List) layerStateKeys) {
            BackupSubCardListener config = (BackupSubCardListener) configStore.get(key);
            if (config.get() != null) {
                list.add((Layer) config.get());
            }
        }
        Collections.sort(list, new LogicLayerComparator());
        return list;
    }

    public StateRef<RequestSignature> getRotationState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "62")) {
            return (StateRef) surgeon.surgeon$dispatch("62", new Object[]{this});
        }
        return rotationState;
    }

    /**
     * setOriginImageType wraps its type in an ImageSource, which is read back here.
     */
    @Nullable
    public ImageSource getOriginImage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            return (ImageSource) surgeon.surgeon$dispatch("40", new Object[]{this});
        }
        return configOf(originImageStateKey).get();
    }

    public StateRef<RequestSignature> getCoverState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "61")) {
            return (StateRef) surgeon.surgeon$dispatch("61", new Object[]{this});
        }
        return coverState;
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    public BackupSubCardListener<ImageSource> getOriginImageConfigRef() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "78")) {
            return (BackupSubCardListener) surgeon.surgeon$dispatch("78", new Object[]{this});
        }
        return configOf(originImageStateKey);
    }

    /**
     * Returns the PageUpdateResult ref held in the imageState field.
     */
    public StateRef<PageUpdateResult> getImageStateData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "59")) {
            return (StateRef) surgeon.surgeon$dispatch("59", new Object[]{this});
        }
        return imageState;
    }

    public StateRef<RequestSignature> getHeadState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "55")) {
            return (StateRef) surgeon.surgeon$dispatch("55", new Object[]{this});
        }
        return headState;
    }

    /**
     * Unwraps the RecognitionUploadData stored by setRelicRecognition. Returns null when the
     * config holds no value.
     */
    public RelicRecognitionArgs getRelicRecognitionArgs() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (RelicRecognitionArgs) surgeon.surgeon$dispatch("20", new Object[]{this});
        }
        Config.ConfigKey key = relicRecognitionKey;
        if (configOf(key).get() != null) {
            return ((RecognitionUploadData) configOf(key).get()).getRelicRecognitionArgs();
        }
        return null;
    }

    public StateRef<RequestSignature> getHandwriteState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "52")) {
            return (StateRef) surgeon.surgeon$dispatch("52", new Object[]{this});
        }
        return handwriteState;
    }

    /**
     * Collects the non-null values of the eight effect keys into a new list and sorts it with
     * LogicLayerComparator. The sort is stable, so operations of equal layer type stay in
     * pageStateKeys order, with handwrite removal first. With two or more operations set, the
     * comparator casts each one, so each must be a LogicLayer. With none set, the result is empty.
     */
    public List<UploadData> getLayerList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            return (List) surgeon.surgeon$dispatch("36", new Object[]{this});
        }
        ArrayList list = new ArrayList<>();
        for (Config.ConfigKey key : (List<Config.ConfigKey>) (List) pageStateKeys) {
            BackupSubCardListener config = (BackupSubCardListener) configStore.get(key);
            if (config.get() != null) {
                list.add((UploadData) config.get());
            }
        }
        Collections.sort(list, new LogicLayerComparator());
        return list;
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    public BackupSubCardListener<HandwriteRemoveOperation> getRemoveHandwriteConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "73")) {
            return (BackupSubCardListener) surgeon.surgeon$dispatch("73", new Object[]{this});
        }
        return configOf(removeHandwriteKey);
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    public BackupSubCardListener<WatermarkRemoveOperation> getRemoveWatermarkConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "76")) {
            return (BackupSubCardListener) surgeon.surgeon$dispatch("76", new Object[]{this});
        }
        return configOf(removeWatermarkKey);
    }

    @Nullable
    public RemovalKey getStaticReplacement() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            return (RemovalKey) surgeon.surgeon$dispatch("28", new Object[]{this});
        }
        return configOf(staticReplacementKey).get();
    }

    /**
     * Wraps the stored value in a new ResolutionImproveRequest on each call, so callers get a
     * separate object every time, never the stored one.
     */
    public ResolutionImproveRequest getResolutionImprove() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (ResolutionImproveRequest) surgeon.surgeon$dispatch("18", new Object[]{this});
        }
        return new ResolutionImproveRequest(configOf(resolutionImproveKey).get());
    }

    public StateRef<RequestSignature> getWatermarkState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "53")) {
            return (StateRef) surgeon.surgeon$dispatch("53", new Object[]{this});
        }
        return watermarkState;
    }

    /**
     * Returns the pending slot itself, so callers set and read it directly. Only reset clears it;
     * resetKeepingLayers skips the pending slots.
     */
    public PendingSlot<PendingRequest> getLogicLayerRef() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "63")) {
            return (PendingSlot) surgeon.surgeon$dispatch("63", new Object[]{this});
        }
        return layerRef;
    }

    /**
     * Reads the rotation stored by setRotation; getLayout returns the same value.
     */
    public RotationInfo getRotation() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (RotationInfo) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return configOf(rotationKey).get();
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    public BackupSubCardListener<RotationInfo> getRotationConfigRef() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "81")) {
            return (BackupSubCardListener) surgeon.surgeon$dispatch("81", new Object[]{this});
        }
        return configOf(rotationKey);
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    public BackupSubCardListener<SignLayer> getSignDataConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "72")) {
            return (BackupSubCardListener) surgeon.surgeon$dispatch("72", new Object[]{this});
        }
        return configOf(signDataKey);
    }

    /** The split mark; NONE until setSplitFlag marks the page, and again after a reset. */
    @NonNull
    public SplitFlag getSplitFlag() {
        SplitFlag flag = splitFlagState.get();
        return flag != null ? flag : SplitFlag.NONE;
    }

    /**
     * Like the flag accessors below, this setter skips the instrumentation hook. Storing null
     * makes getSplitFlag report NONE again.
     */
    public void setSplitFlag(@Nullable SplitFlag flag) {
        splitFlagState.set(flag);
    }

    public boolean isAutoCorrect() {
        return autoCorrect;
    }

    public void setAutoCorrect(boolean autoCorrect) {
        this.autoCorrect = autoCorrect;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public StateRef<SplitIndex> getSplitState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "60")) {
            return (StateRef) surgeon.surgeon$dispatch("60", new Object[]{this});
        }
        return splitState;
    }

    /**
     * Returns the crop ref; rebuildStateList places it in stateRefs, so reset clears it along with
     * the others.
     */
    public StateRef<RequestSignature> getCropState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "51")) {
            return (StateRef) surgeon.surgeon$dispatch("51", new Object[]{this});
        }
        return cropState;
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    public BackupSubCardListener<RemovalKey> getStaticReplacementConfigRef() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "82")) {
            return (BackupSubCardListener) surgeon.surgeon$dispatch("82", new Object[]{this});
        }
        return configOf(staticReplacementKey);
    }

    /**
     * Stores the layer as given. A null argument removes it from getLayers, as clearAntiTheft
     * does.
     */
    public void setAntiTheft(@Nullable AntiTheftLayer antiTheft) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[]{this, antiTheft});
            return;
        }
        configOf(antiTheftKey).set(antiTheft);
    }

    public BooleanKey getTempPageState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "41")) {
            return (BooleanKey) surgeon.surgeon$dispatch("41", new Object[]{this});
        }
        return configOf(tempPageStateKey).get();
    }

    /**
     * Logs every crop change before storing it. The event carries the page id, the crop's toString
     * (or the text null when there is no crop) and the caller's stack trace, taken from a new
     * Throwable on each call. The value is stored only after tracking, so an exception from
     * tracking leaves the previous crop in place.
     */
    public void setCropRect(FilterModel cropRect) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            surgeon.surgeon$dispatch("30", new Object[]{this, cropRect});
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("crop_type", cropRect != null ? cropRect.toString() : "null");
        map.put("stack", Log.getStackTraceString(new Throwable()));
        StudyStatHelper.track("changeCropRect", pageId, null, map);
        configOf(cropRectKey).set(cropRect);
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    public BackupSubCardListener<TextFixOperation> getTextFixConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "74")) {
            return (BackupSubCardListener) surgeon.surgeon$dispatch("74", new Object[]{this});
        }
        return configOf(textFixKey);
    }

    public void setFilterType(FilterConfig filterType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            surgeon.surgeon$dispatch("22", new Object[]{this, filterType});
            return;
        }
        configOf(filterTypeKey).set(filterType);
    }

    /**
     * Inverse of setTranslate: returns the TranslateArgs inside the stored TranslateUploadData, or
     * null when the config holds no value.
     */
    public TranslateArgs getTranslateData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (TranslateArgs) surgeon.surgeon$dispatch("19", new Object[]{this});
        }
        Config.ConfigKey key = translateKey;
        if (configOf(key).get() != null) {
            return ((TranslateUploadData) configOf(key).get()).getTranslateArgs();
        }
        return null;
    }

    /**
     * true stores a new HandwriteRemoveOperation and false stores null; hasRemoveHandwrite tests
     * for that value.
     */
    public void setRemoveHandwrite(boolean enabled) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, enabled});
            return;
        }
        Config.ConfigKey key = removeHandwriteKey;
        if (enabled) {
            configOf(key).set(new HandwriteRemoveOperation());
        } else {
            configOf(key).set(null);
        }
    }

    /**
     * Reads the preview slot without clearing it, so a later takePreview still receives the same
     * value.
     */
    @Nullable
    public AccountExitAction takeAnswerRef() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "66")) {
            return (AccountExitAction) surgeon.surgeon$dispatch("66", new Object[]{this});
        }
        return (AccountExitAction) ((BaseMetaCache) previewRef).get();
    }

    /**
     * Always stores a new ImageSource, even for a null type, so after any call getOriginImage
     * returns a wrapper rather than null.
     */
    public void setOriginImageType(OriginImageType type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            surgeon.surgeon$dispatch("42", new Object[]{this, type});
            return;
        }
        configOf(originImageStateKey).set(new ImageSource(type));
    }

    /**
     * Non-null arguments are wrapped in a new RecognitionUploadData and null stores null;
     * getRelicRecognitionArgs unwraps them again.
     */
    public void setRelicRecognition(RelicRecognitionArgs args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, args});
            return;
        }
        Config.ConfigKey key = relicRecognitionKey;
        if (args != null) {
            configOf(key).set(new RecognitionUploadData(args));
        } else {
            configOf(key).set(null);
        }
    }

    /**
     * Compares the rotation config through differsBySelector, with this state as origin and state
     * as the expected side.
     */
    public boolean differsByRotation(ExpectPageState state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "48")) {
            return (Boolean) surgeon.surgeon$dispatch("48", new Object[]{this, state});
        }
        return differsBySelector(this, state, new RotationSelector());
    }

    /**
     * true stores a new RemoveAnswerOperation and false stores null; hasRemoveAnswer tests for
     * that value.
     */
    public void setRemoveAnswer(boolean enabled) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, enabled});
            return;
        }
        Config.ConfigKey key = removeAnswerKey;
        if (enabled) {
            configOf(key).set(new RemoveAnswerOperation());
        } else {
            configOf(key).set(null);
        }
    }

    /**
     * true stores a new HumanHeadEraserOperation and false stores null; hasHumanHeadEraser tests
     * for that value.
     */
    public void setHumanHeadEraser(boolean enabled) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, enabled});
            return;
        }
        Config.ConfigKey key = humanHeadEraserKey;
        if (enabled) {
            configOf(key).set(new HumanHeadEraserOperation());
        } else {
            configOf(key).set(null);
        }
    }

    /**
     * Compares only the origin image config through differsBySelector; differsByOrigin is the
     * check that covers the whole store.
     */
    public boolean differsByOriginImage(ExpectPageState state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "46")) {
            return (Boolean) surgeon.surgeon$dispatch("46", new Object[]{this, state});
        }
        return differsBySelector(this, state, new OriginImageSelector());
    }

    /**
     * Unlike the boolean effect setters, this one always stores a new ResolutionImproveOperation,
     * even for a null request. The resolution config is therefore never set to null here, and
     * getLayerList includes the operation afterwards.
     */
    public void setResolutionImprove(ResolutionImproveRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, request});
            return;
        }
        configOf(resolutionImproveKey).set(new ResolutionImproveOperation(request));
    }

    /**
     * Compares the sign data first, then the anti-theft layer, with differsFrom and no isModified
     * check. Returns true at the first difference. state must not be null.
     */
    public boolean differsBySign(ExpectPageState state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "45")) {
            return (Boolean) surgeon.surgeon$dispatch("45", new Object[]{this, state});
        }
        Config.ConfigKey signKey = signDataKey;
        if (configOf(signKey).differsFrom(state.configOf(signKey))) {
            return true;
        }
        Config.ConfigKey antiTheft = antiTheftKey;
        if (configOf(antiTheft).differsFrom(state.configOf(antiTheft))) {
            return true;
        }
        return false;
    }

    public void setRotation(RotationInfo rotation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            surgeon.surgeon$dispatch("31", new Object[]{this, rotation});
            return;
        }
        configOf(rotationKey).set(rotation);
    }

    /**
     * Checks every config in the store's iteration order and returns true at the first key where
     * the expected config (from state) is modified and the origin's config differs from it.
     * Identical states give false and a null state gives true. For example, if only the expected
     * filter config is modified and its value differs, the loop returns true at that key. If that
     * config is modified but equal and no other key qualifies, the result is false.
     */
    public boolean differsByOrigin(ExpectPageState state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            return (Boolean) surgeon.surgeon$dispatch("33", new Object[]{this, state});
        }
        if (this == state) {
            return false;
        }
        if (state == null) {
            return true;
        }
        BackupDevice store = this.configStore;
        for (Config.ConfigKey key : store.keySet()) {
            // Each key of this state is looked up in state. Both stores hold the same sixteen keys
            // from the constructor, so each lookup finds an entry.
            BackupSubCardListener expectConfig = (BackupSubCardListener) state.configStore.getConfig().get(key);
            BackupSubCardListener originConfig = (BackupSubCardListener) store.getConfig().get(key);
            Logger2.check(expectConfig != null, true, key.getName() + " expect should not be null");
            Logger2.check(originConfig != null, true, key.getName() + " origin should not be null");
            if (expectConfig.isModified() && originConfig.differsFrom(expectConfig)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the layer as given. A null argument removes it from getLayers, as clearSignData does.
     */
    public void setSignData(@Nullable SignLayer signData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            surgeon.surgeon$dispatch("23", new Object[]{this, signData});
            return;
        }
        configOf(signDataKey).set(signData);
    }

    /**
     * Compares the filter config through differsBySelector, so an unmodified expected filter
     * counts as unchanged.
     */
    public boolean differsByFilter(ExpectPageState state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            return (Boolean) surgeon.surgeon$dispatch("34", new Object[]{this, state});
        }
        return differsBySelector(this, state, new FilterTypeSelector());
    }

    // The page request code names the same values after the edit page's fields: perspective for
    // the crop, filter, layout for the rotation, page meta for the static replacement, shapes for
    // the effect operations, regions for the layers and toggle for the temporary page state.

    public FilterModel getPerspective() {
        return getCropRect();
    }

    public boolean isPerspectiveChanged(ExpectPageState state) {
        return differsByCrop(state);
    }

    public FilterConfig getFilter() {
        return getFilterType();
    }

    public boolean isFilterChanged(ExpectPageState state) {
        return differsByFilter(state);
    }

    public RotationInfo getLayout() {
        return getRotation();
    }

    public boolean isLayoutChanged(ExpectPageState state) {
        return differsByRotation(state);
    }

    /**
     * Goes to differsByOriginImage, which compares only the origin image config, not the full
     * store as differsByOrigin does.
     */
    public boolean isOriginChanged(ExpectPageState state) {
        return differsByOriginImage(state);
    }

    public RemovalKey getPageMeta() {
        return getStaticReplacement();
    }

    public boolean isPageMetaChanged(ExpectPageState state) {
        return differsByStaticReplacement(state);
    }

    public List<UploadData> getShapes() {
        return getLayerList();
    }

    /**
     * Leads to differsInEffects, which compares values without the isModified gate.
     * isPerspectiveChanged, isFilterChanged, isLayoutChanged, isOriginChanged and
     * isPageMetaChanged instead go through differsBySelector and treat unmodified expected configs
     * as unchanged.
     */
    public boolean isShapesChanged(ExpectPageState state) {
        return differsInEffects(state);
    }

    public List<Layer> getRegions() {
        return getLayers();
    }

    /**
     * Leads to differsBySign, which, like isShapesChanged, compares values without the isModified
     * gate.
     */
    public boolean isRegionsChanged(ExpectPageState state) {
        return differsBySign(state);
    }

    public BooleanKey getToggle() {
        return getTempPageState();
    }

    public void setToggle(BooleanKey toggle) {
        setTempPageState(toggle);
    }

    /**
     * Picks one config out of a state. differsBySelector applies the same selector to both states,
     * so an implementation has to return the config for the same key from either one.
     */
    public interface ConfigSelector<T> {
        BackupSubCardListener<T> select(ExpectPageState state);
    }

    /**
     * Orders layers by comparing their getLayerType values with compareTo. Because it is a raw
     * Comparator, every element passed in is cast to LogicLayer.
     */
    public static class LogicLayerComparator implements Comparator {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public int compare(Object o, Object o1) {
            // The same instance, including two nulls, gives 0; a null first element sorts before
            // the other.
            int result = 0;
            LogicLayer layer = (LogicLayer) o;
            LogicLayer otherLayer = (LogicLayer) o1;
            // The casts above run before the hook check, so they apply even when the hook supplies
            // the result.
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                result = (Integer) surgeon.surgeon$dispatch("1", new Object[]{this, layer, otherLayer});
            } else if (layer != otherLayer) {
                result = layer == null ? -1 : layer.getLayerType().compareTo(otherLayer.getLayerType());
            }
            return result;
        }
    }
}
