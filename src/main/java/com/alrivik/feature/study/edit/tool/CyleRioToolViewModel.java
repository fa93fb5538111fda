/*
 * Holds the on/off state of the image-edit tools as LiveData and keeps part of that state in step
 * with a preview data source. The constructor registers most Boolean fields in a map under integer
 * tool codes, so toolbar code can look a state up by code. setDataSource moves the stored
 * observers from the previous PaperImagePreviewViewModel to the new one. When a source value
 * changes, a static sync method re-reads it and writes the matching field here, or forwards relic
 * or translate arguments. Every method first asks the patch dispatcher and, when the dispatcher
 * supports the method's key, returns its result instead of running the body.
 */
package com.alrivik.feature.study.edit.tool;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioStat;
import com.alrivik.feature.study.edit.CyleRioSuggestTracer;
import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.imgpreview.BasePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.view.Level2BottomPanel;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.paper.RelicRecognitionArgs;
import liveevent.ClickCallback;
import paper.toolbar.PaperToolsConfig;

import java.util.HashMap;
import java.util.List;

/**
 * One instance belongs to one edit context, whose lifecycle owner scopes all source subscriptions.
 * Getters hand out the live fields themselves, so a caller that sets a value changes the state
 * every other observer sees.
 */
public class CyleRioToolViewModel {
    // Hotfix hook: when a patch is installed, calls are dispatched to it instead.
    private static transient ISurgeon $surgeonFlag;

    /**
     * Event channel for main-screen study events; this class only exposes it through
     * getObserverRegistry.
     */
    private final ClickCallback<CameraEventHub.StudyMainEvent> observerRegistry = new ClickCallback<>();
    /**
     * Starts with no value, unlike the rotate, text, erase and mosaic states, which the
     * constructor seeds with false.
     */
    private final MutableLiveData<Boolean> filterEnabled = new MutableLiveData<>();
    /**
     * Final fields without an initializer here are assigned in the constructor.
     */
    private final MutableLiveData<Boolean> eraseEnabled;
    private final MutableLiveData<Boolean> textEnabled;
    private final MutableLiveData<Boolean> rotateEnabled;
    private final MutableLiveData<Boolean> mosaicEnabled;
    private final MutableLiveData<Boolean> ocrEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> cleanEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hasEraseAnswer = new MutableLiveData<>();

    /**
     * The restore state is written by syncRestoreFlag from the source's enhance value.
     */
    private final MutableLiveData<Boolean> restoreEnabled = new MutableLiveData<>();
    /**
     * The shadow and straighten states are reachable only through their getters, not through the
     * tool-code map.
     */
    private final MutableLiveData<Boolean> shadowEnabled  = new MutableLiveData<>();
    private final MutableLiveData<Boolean> straightenEnabled = new MutableLiveData<>();

    /**
     * Posted from the source's relic-data value by postResult.
     */
    private final MutableLiveData<TranslateArgs> resultLiveData = new MutableLiveData<>();
    /**
     * Posted from the source's relic-args value by postRelicArgs.
     */
    private final MutableLiveData<RelicRecognitionArgs> relicArgsLiveData = new MutableLiveData<>();

    /**
     * Null until loadBottomPanel first sets it; after that, a non-null value stops any rebuild.
     */
    private final MutableLiveData<List<Level2BottomPanel.ItemData>> bottomPanelItems = new MutableLiveData<>();

    /**
     * Seeded with null rather than false, so observers can tell "never set" from "off"; it is not
     * in the tool-code map.
     */
    private final MutableLiveData<Boolean> brushEnabled;

    /**
     * Maps an integer tool code to its state LiveData. Codes that were never put return null from
     * getToolState.
     */
    private final HashMap<Integer, MutableLiveData<Boolean>> toolStates;

    /**
     * Supplies the lifecycle owner for subscriptions, the fallback flags used when the source is
     * not a PaperImagePreviewViewModel, and the base tracing parameters.
     */
    private final CyleRioContext editContext;

    /**
     * Null until setDataSource receives a non-null argument; the sync methods read it to choose
     * where a flag comes from.
     */
    private BasePreviewViewModel<PaperResultPage> dataSource;

    /**
     * Observers are kept as fields so the same instances can be removed from the old source; a
     * fresh lambda passed to removeObserver would match nothing.
     */
    private final Observer<Boolean> firstFlagObserver = v -> syncFirstFlag(this, v);
    private final Observer<Boolean> secondFlagObserver = v -> syncSecondFlag(this, v);
    private final Observer<Boolean> eraseAnswerObserver = v -> syncEraseAnswer(this, v);
    private final Observer<Boolean> fourthFlagObserver = v -> syncFourthFlag(this, v);
    private final Observer<Boolean> straightenObserver = v -> onStraightenChanged(this, v);
    private final Observer<RelicRecognitionArgs> relicArgsObserver = v -> postRelicArgs(this, v);

    private final Observer<Boolean> restoreObserver = v -> syncRestoreFlag(this, v);
    private final Observer<TranslateArgs> resultObserver = v -> postResult(this, v);

    /**
     * Receives tag lists from the source's tag queue and builds the bottom panel from them.
     */
    private final Observer<List<String>> onBottomPanelObserver = v -> loadBottomPanel(this, v);

    public CyleRioToolViewModel(CyleRioContext editContext) {
        this.editContext = editContext;
        rotateEnabled = new MutableLiveData<>(false);
        textEnabled = new MutableLiveData<>(false);
        eraseEnabled = new MutableLiveData<>(false);
        // The remaining tool states keep the field initializers above, so filter, OCR, clean and
        // erase-answer start as null.
        brushEnabled = new MutableLiveData<>(null);
        mosaicEnabled = new MutableLiveData<>(false);
        // Nine entries, keyed by the tool codes the toolbar passes in. Each value is the same
        // object the matching getter returns, until setToolState replaces an entry.
        toolStates = new HashMap<>();
        toolStates.put(16, ocrEnabled);
        toolStates.put(17, cleanEnabled);
        toolStates.put(19, rotateEnabled);
        toolStates.put(18, textEnabled);
        toolStates.put(15, mosaicEnabled);
        toolStates.put(23, filterEnabled);
        toolStates.put(28, eraseEnabled);
        toolStates.put(27, hasEraseAnswer);
        toolStates.put(30, restoreEnabled);
    }

    /**
     * Returns the same object on every call when no patch handles the key.
     */
    public MutableLiveData<Boolean> getRestoreEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            return (MutableLiveData<Boolean>) surgeon.surgeon$dispatch("31", new Object[]{this});
        }
        return restoreEnabled;
    }

    public MutableLiveData<Boolean> getCleanEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (MutableLiveData<Boolean>) surgeon.surgeon$dispatch("23", new Object[]{this});
        }
        return cleanEnabled;
    }

    public MutableLiveData<Boolean> getOcrEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            return (MutableLiveData<Boolean>) surgeon.surgeon$dispatch("22", new Object[]{this});
        }
        return ocrEnabled;
    }

    public MutableLiveData<Boolean> getHasEraseAnswer() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            return (MutableLiveData<Boolean>) surgeon.surgeon$dispatch("24", new Object[]{this});
        }
        return hasEraseAnswer;
    }

    public MutableLiveData<Boolean> getShadowEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            return (MutableLiveData<Boolean>) surgeon.surgeon$dispatch("25", new Object[]{this});
        }
        return shadowEnabled;
    }

    public MutableLiveData<Boolean> getStraightenEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            return (MutableLiveData<Boolean>) surgeon.surgeon$dispatch("26", new Object[]{this});
        }
        return straightenEnabled;
    }

    /**
     * Returns the map entry for the code, or null for a code that neither the constructor nor
     * setToolState stored.
     */
    @Nullable
    public MutableLiveData<Boolean> getToolState(@EditToolBar.ITEM_ACTION int type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (MutableLiveData<Boolean>) surgeon.surgeon$dispatch("2", new Object[]{this, type});
        }
        return toolStates.get(type);
    }

    /**
     * Adds or replaces the entry only in the map. After replacing, for example, code 16,
     * getToolState(16) returns the new object, while getOcrEnabled and syncFirstFlag still use the
     * original field.
     */
    public void setToolState(@EditToolBar.ITEM_ACTION int type, MutableLiveData<Boolean> state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, type, state});
            return;
        }
        toolStates.put(type, state);
    }

    public MutableLiveData<Boolean> getEraseEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (MutableLiveData<Boolean>) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return eraseEnabled;
    }

    public MutableLiveData<Boolean> getTextEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (MutableLiveData<Boolean>) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return textEnabled;
    }

    public MutableLiveData<Boolean> getRotateEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (MutableLiveData<Boolean>) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return rotateEnabled;
    }

    public MutableLiveData<Boolean> getMosaicEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (MutableLiveData<Boolean>) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return mosaicEnabled;
    }

    public MutableLiveData<RelicRecognitionArgs> getRelicArgsLiveData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (MutableLiveData<RelicRecognitionArgs>) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return relicArgsLiveData;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getObserverRegistry() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (ClickCallback<CameraEventHub.StudyMainEvent>) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return observerRegistry;
    }

    public MutableLiveData<Boolean> getFilterEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (MutableLiveData<Boolean>) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return filterEnabled;
    }

    public MutableLiveData<Boolean> getBrushEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (MutableLiveData<Boolean>) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return brushEnabled;
    }

    public MutableLiveData<List<Level2BottomPanel.ItemData>> getBottomPanelItems() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            return (MutableLiveData<List<Level2BottomPanel.ItemData>>) surgeon.surgeon$dispatch("32", new Object[]{this});
        }
        return bottomPanelItems;
    }

    public void setDataSource(BasePreviewViewModel<PaperResultPage> dataSource) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{this, dataSource});
            return;
        }
        // A null argument is ignored, so the current source and its subscriptions stay in place.
        if (dataSource == null) return;
        // Only PaperImagePreviewViewModel sources were ever subscribed, so only they need
        // detaching.
        if (this.dataSource instanceof PaperImagePreviewViewModel) {
            final PaperImagePreviewViewModel<PaperResultPage> oldDs = (PaperImagePreviewViewModel<PaperResultPage>) this.dataSource;
            oldDs.getBeautifyLive().removeObserver(firstFlagObserver);
            oldDs.getWatermarkLive().removeObserver(secondFlagObserver);
            oldDs.getCutoutLive().removeObserver(eraseAnswerObserver);
            oldDs.getShadowLive().removeObserver(fourthFlagObserver);
            oldDs.getRelicArgsLive().removeObserver(relicArgsObserver);
            oldDs.getEnhanceLive().removeObserver(restoreObserver);
            oldDs.getRelicRequiredLive().removeObserver(straightenObserver);
            oldDs.getRelicDataLive().removeObserver(resultObserver);
            oldDs.getTagListQueue().unsubscribe(onBottomPanelObserver);
        }
        // Assigned before subscribing because LiveData may deliver a current value to a new
        // observer as soon as the owner is active. The sync callbacks read this.dataSource, not
        // their argument, so they must already see the new source.
        this.dataSource = dataSource;
        // A source of any other type is stored, but nothing is observed on it. Fields then change
        // only through direct setters or patched code.
        if (dataSource instanceof PaperImagePreviewViewModel) {
            final PaperImagePreviewViewModel<PaperResultPage> newDs = (PaperImagePreviewViewModel<PaperResultPage>) this.dataSource;
            // Binding to the context's lifecycle owner lets LiveData drop these observers when
            // that owner is destroyed, even if setDataSource is never called again.
            newDs.getBeautifyLive().observe(editContext.getLifecycleOwner() , firstFlagObserver);
            newDs.getWatermarkLive().observe(editContext.getLifecycleOwner() , secondFlagObserver);
            newDs.getCutoutLive().observe(editContext.getLifecycleOwner() , eraseAnswerObserver);
            newDs.getShadowLive().observe(editContext.getLifecycleOwner() , fourthFlagObserver);
            newDs.getRelicArgsLive().observe(editContext.getLifecycleOwner() , relicArgsObserver);
            newDs.getEnhanceLive().observe(editContext.getLifecycleOwner() , restoreObserver);
            newDs.getRelicRequiredLive().observe(editContext.getLifecycleOwner() , straightenObserver);
            newDs.getRelicDataLive().observe(editContext.getLifecycleOwner() , resultObserver);
            newDs.getTagListQueue().subscribe(editContext.getLifecycleOwner() , onBottomPanelObserver);
        }
    }

    /**
     * Derives the OCR state from the source's beautify value rather than from the callback
     * argument. Without a PaperImagePreviewViewModel source it falls back to the context's
     * translate flag. The dispatcher receives only the view model.
     */
    public static void syncFirstFlag(CyleRioToolViewModel it , Boolean on) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{it});
            return;
        }
        final CyleRioToolViewModel editToolViewModel = it;
        boolean onValue;
        if (editToolViewModel.dataSource instanceof PaperImagePreviewViewModel) {
            final PaperImagePreviewViewModel<PaperResultPage> vm = (PaperImagePreviewViewModel<PaperResultPage>) editToolViewModel.dataSource;
            // Comparing with Boolean.TRUE maps a null or false value to false; for example, a
            // source that was never set leaves OCR disabled.
            onValue = vm.getBeautifyLive().getValue() == Boolean.TRUE;
        } else {
            onValue = editToolViewModel.editContext.isTranslateEnabled();
        }
        // setValue notifies observers synchronously, so this runs on the main thread, where
        // LiveData delivers the triggering change.
        editToolViewModel.ocrEnabled.setValue(onValue);
    }

    /**
     * Derives the clean state from the source's watermark value, falling back to the context's
     * OCR-availability flag.
     */
    public static void syncSecondFlag(CyleRioToolViewModel it , Boolean on) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{it});
            return;
        }
        final CyleRioToolViewModel editToolViewModel = it;
        boolean onValue;
        if (editToolViewModel.dataSource instanceof PaperImagePreviewViewModel) {
            final PaperImagePreviewViewModel<PaperResultPage> vm = (PaperImagePreviewViewModel<PaperResultPage>) editToolViewModel.dataSource;
            onValue = vm.getWatermarkLive().getValue() == Boolean.TRUE;
        } else {
            onValue = editToolViewModel.editContext.isOcrAvailable();
        }
        editToolViewModel.cleanEnabled.setValue(onValue);
    }

    /**
     * Derives the shadow state from the source's shadow value, falling back to the context's batch
     * flag.
     */
    public static void syncFourthFlag(CyleRioToolViewModel it , Boolean on) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{it});
            return;
        }
        final CyleRioToolViewModel editToolViewModel = it;
        boolean onValue;
        if (editToolViewModel.dataSource instanceof PaperImagePreviewViewModel) {
            final PaperImagePreviewViewModel<PaperResultPage> vm = (PaperImagePreviewViewModel<PaperResultPage>) editToolViewModel.dataSource;
            onValue = vm.getShadowLive().getValue() == Boolean.TRUE;
        } else {
            onValue = editToolViewModel.editContext.isBatchEnabled();
        }
        editToolViewModel.shadowEnabled.setValue(onValue);
    }

    /**
     * Derives the erase-answer state from the source's cutout value, falling back to the context's
     * multi flag, and also records it as a user option.
     */
    public static void syncEraseAnswer(CyleRioToolViewModel it , Boolean on) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{it});
            return;
        }
        final CyleRioToolViewModel editToolViewModel = it;
        boolean onValue;
        if (editToolViewModel.dataSource instanceof PaperImagePreviewViewModel) {
            final PaperImagePreviewViewModel<PaperResultPage> vm = (PaperImagePreviewViewModel<PaperResultPage>) editToolViewModel.dataSource;
            onValue = vm.getCutoutLive().getValue() == Boolean.TRUE;
        } else {
            onValue = editToolViewModel.editContext.isMultiEnabled();
        }
        editToolViewModel.hasEraseAnswer.setValue(onValue);
        if (editToolViewModel.editContext != null) {
            // Stored as an integer: 1 when erase-answer is on, 0 when it is off or the source
            // value is null.
            editToolViewModel.editContext.setUserOptState("has_erase_answer", onValue ? 1 : 0);
        }
    }

    /**
     * Derives the restore state from the source's enhance value, falling back to the context's
     * crop-availability flag.
     */
    public static void syncRestoreFlag(CyleRioToolViewModel it , Boolean value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{it});
            return;
        }
        final CyleRioToolViewModel editToolViewModel = it;
        boolean onValue;
        if (editToolViewModel.dataSource instanceof PaperImagePreviewViewModel) {
            final PaperImagePreviewViewModel<PaperResultPage> vm = (PaperImagePreviewViewModel<PaperResultPage>) editToolViewModel.dataSource;
            onValue = vm.getEnhanceLive().getValue() == Boolean.TRUE;
        } else {
            onValue = editToolViewModel.editContext.isCropAvailable();
        }
        editToolViewModel.restoreEnabled.setValue(onValue);
    }

    public static void onStraightenChanged(CyleRioToolViewModel it , Boolean on) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{it});
        }
    }

    /**
     * Forwards the source's relic arguments unchanged, including null.
     */
    public static void postRelicArgs(CyleRioToolViewModel it , RelicRecognitionArgs args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{it, args});
            return;
        }
        final CyleRioToolViewModel editToolViewModel = it;
        // postValue may be called from any thread; delivery happens later on the main thread, and
        // several posts before delivery reach observers as the last one only.
        editToolViewModel.relicArgsLiveData.postValue(args);
    }

    /**
     * Forwards the source's translate result unchanged, with the same deferred, last-value-wins
     * delivery as postRelicArgs.
     */
    public static void postResult(CyleRioToolViewModel it , TranslateArgs result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{it, result});
            return;
        }
        final CyleRioToolViewModel editToolViewModel = it;
        editToolViewModel.resultLiveData.postValue(result);

    }

    public MutableLiveData<TranslateArgs> getResultLiveData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (MutableLiveData<TranslateArgs>) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return resultLiveData;
    }

    /**
     * Builds the bottom panel items once from the first tag list that arrives, then reports the
     * suggestion timing.
     */
    public static void loadBottomPanel(CyleRioToolViewModel it , List<String> tags) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{it, tags});
            return;
        }
        final CyleRioToolViewModel editToolViewModel = it;
        // Once the panel holds a list, later tag lists are dropped. If buildToolItems returns
        // null, the value stays null and the next tag list rebuilds.
        if (editToolViewModel.bottomPanelItems.getValue() != null) return;
        // Measured before building, so this value excludes build time. The duration passed to
        // reportSuggestData is read after building and includes it.
        final long cost = System.currentTimeMillis() - PaperToolsConfig.instance.getTimestamp();
        // The filter-tip and auto-scan flags from the context shape the item list along with the
        // tags.
        editToolViewModel.bottomPanelItems.setValue(
                PaperToolsConfig.instance.buildToolItems(
                        tags, editToolViewModel.editContext.isFilterTipShown(),
                        editToolViewModel.editContext.isAutoScan()
                ));
        CyleRioStat.reportSuggestData(true,System.currentTimeMillis() - PaperToolsConfig.instance.getTimestamp());
        final HashMap<String, String> params = new HashMap<>();
        // Base parameters go in first, so the two keys added next override any base entries with
        // the same names.
        params.putAll(editToolViewModel.editContext.buildBaseParams());
        params.put("dim_1","success");
        params.put("suggest_time",String.valueOf(cost));
        // Both tracer calls get the same session id, index 0 and parameter map, marking the
        // suggestion as received and its task as finished.
        CyleRioSuggestTracer.onSuggestReceived(CyleRioWindowManager.SESSION_ID, 0, params);
        CyleRioSuggestTracer.onTaskFinished(CyleRioWindowManager.SESSION_ID, 0, params);
    }
}
