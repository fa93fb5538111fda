/*
 * Bundles the observable holders that translation code shares: a group of ClickCallback channels
 * (image, OCR, paragraph, text, translation, page selection, save, export, share, retry, cancel
 * and several counters and flags) and a group of MutableLiveData values (languages, progress text,
 * loading, state codes, results). The constructor builds both groups, and apart from the
 * currentTask pair every public method only returns one holder field, so all callers holding this
 * instance read and write the same objects and see each other's posts. Each method first checks
 * the static $surgeonFlag hook with its own string id; when that id is supported the call is
 * dispatched and the local body does not run.
 */
package app.translation;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.CameraEventHub.PageData;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.ui.resource.ResourceUtil;

import camera.jsapi.PageArguments;
import liveevent.ClickCallback;
import transadapter.TransResultAdapter;
import status.StatusInfo;

import java.util.concurrent.atomic.AtomicInteger;

public class BackupManager {
    // Hot-patch hook: when a patch is installed, calls are dispatched to it instead.
    private static transient ISurgeon $surgeonFlag;
    /**
     * Content channels; only paragraphData is typed, to CameraEventHub.StudyMainEvent, while the
     * others carry plain Object values, so a receiver has to cast what it gets.
     */
    private ClickCallback<Object> imageData;
    private ClickCallback<Object> ocrData;
    private ClickCallback<CameraEventHub.StudyMainEvent> paragraphData;
    private ClickCallback<Object> textData;
    private ClickCallback<Object> translateData;
    /**
     * Created in the first constructor block along with the content channels, so it is null when
     * that block is taken by the hook.
     */
    private ClickCallback<Object> pendingData;
    /**
     * Typed channels for counts, an index, an enabled flag, a shared counter and a visibility
     * flag, all created in the first constructor block.
     */
    private ClickCallback<Integer> countData;
    private ClickCallback<Integer> indexData;
    private ClickCallback<Boolean> enabledData;
    /**
     * Carries a mutable AtomicInteger, so a receiver can change the number seen by every other
     * holder of the same object instead of posting a new value.
     */
    private ClickCallback<AtomicInteger> counterData;
    private ClickCallback<Boolean> visibleData;

    /**
     * Built in the second constructor block: resultHolder starts with no value, so getValue()
     * returns null until something is posted, while doneFlag and errorFlag start as false.
     */
    private MutableLiveData<PageArguments> resultHolder;
    private MutableLiveData<Boolean> doneFlag;
    private MutableLiveData<Boolean> errorFlag;

    /**
     * Four separate PageData channels; gridData, listData, selectionData and editData share a type
     * but are distinct objects, so posting to one does not reach observers of another.
     */
    private ClickCallback<PageData> selectionData;
    private ClickCallback<Object> sourceData;
    private ClickCallback<Object> targetData;
    private ClickCallback<Boolean> flagData;
    private ClickCallback<PageData> gridData;
    private ClickCallback<PageData> listData;
    private ClickCallback<Object> saveData;
    private ClickCallback<Object> exportData;
    private ClickCallback<Object> shareData;
    private ClickCallback<PageData> editData;
    /**
     * Not created by the constructor: it stays null until setCurrentTask runs, and it is the only
     * field here that a setter replaces.
     */
    private TransResultAdapter currentTask;
    private ClickCallback<String> fileName;
    private ClickCallback<StandardImageInfo> pageList;
    /**
     * sourceLang starts as "en" and targetLang as "zh"; since both are built with a value, an
     * observer attached before any write still receives these defaults.
     */
    private MutableLiveData<String> sourceLang;
    private MutableLiveData<String> targetLang;
    private MutableLiveData<Integer> pageIndex;
    private MutableLiveData<Boolean> preview;
    private MutableLiveData<String> progressText;
    private MutableLiveData<Boolean> loadingState;
    /**
     * Starts at -1 rather than with no value, so unboxing getValue() right after construction does
     * not throw, unlike pageIndex, which starts empty.
     */
    private MutableLiveData<Integer> stateCode;
    /**
     * resultState and errorState are built in the first constructor block with no initial value,
     * unlike the other LiveData fields, which are built in the second.
     */
    private MutableLiveData<StatusInfo> resultState;
    private MutableLiveData<Object> errorState;
    /**
     * Retry and cancel channels, created in the first constructor block next to errorState.
     */
    private ClickCallback<Object> retryData;
    private ClickCallback<Object> cancelData;

    /**
     * Fills the fields in two blocks, each hooked on its own: id "1" covers the ClickCallback
     * channels plus errorState and resultState, and id "2" covers the LiveData values with
     * defaults. When the hook takes a block, the assignments in that block do not run, so its
     * getters return whatever that field then holds, which is null if nothing else has set it.
     */
    public BackupManager() {
        ISurgeon surgeon = $surgeonFlag;
        // Only the instance is dispatched, so a hook that takes this block has to fill the fields
        // itself through that reference.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            pendingData = new ClickCallback<>();
            imageData = new ClickCallback<>();
            textData = new ClickCallback<>();
            ocrData = new ClickCallback<>();
            paragraphData = new ClickCallback<>();
            translateData = new ClickCallback<>();
            sourceData = new ClickCallback<>();
            targetData = new ClickCallback<>();
            fileName = new ClickCallback<>();
            errorState = new MutableLiveData<>();
            retryData = new ClickCallback<>();
            cancelData = new ClickCallback<>();
            saveData = new ClickCallback<>();
            shareData = new ClickCallback<>();
            exportData = new ClickCallback<>();
            resultState = new MutableLiveData<>();
            pageList = new ClickCallback<>();
            selectionData = new ClickCallback<>();
            flagData = new ClickCallback<>();
            gridData = new ClickCallback<>();
            listData = new ClickCallback<>();
            editData = new ClickCallback<>();
            countData = new ClickCallback<>();
            enabledData = new ClickCallback<>();
            indexData = new ClickCallback<>();
            counterData = new ClickCallback<>();
            visibleData = new ClickCallback<>();
        }

        // Checked separately from the first block, so a hook can replace either block without the
        // other, and the second block runs whatever the first one did.
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "2")) {
            surgeon1.surgeon$dispatch("2", new Object[]{this});
        } else {
            // Initial values are fixed here: stateCode -1, loadingState, preview, doneFlag and
            // errorFlag false.
            stateCode = new MutableLiveData<>(-1);
            loadingState = new MutableLiveData<>(false);
            // created but not kept
            new MutableLiveData<>("");
            sourceLang = new MutableLiveData<>("en");
            targetLang = new MutableLiveData<>("zh");
            // The text is read from resources once, when the manager is built; the stored string
            // does not change afterwards unless someone posts a new value.
            progressText = new MutableLiveData<>(ResourceUtil.getString(R.string.sk_translating));
            preview = new MutableLiveData<>(false);
            // created but not kept
            new MutableLiveData<>(false);
            doneFlag = new MutableLiveData<>(false);
            errorFlag = new MutableLiveData<>(false);
            // Built with no value, so observers get nothing and getValue() returns null until the
            // first post.
            pageIndex = new MutableLiveData<>();
            resultHolder = new MutableLiveData<>();
        }
    }

    /**
     * Every getter has this shape: the hook id is specific to the method, and the dispatched
     * result is cast raw to the declared type, so a hook must return a MutableLiveData or the cast
     * throws, while the element type is not checked at all.
     */
    public MutableLiveData<Boolean> getLoadingState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("16", new Object[]{this});
        }
        return loadingState;
    }

    /**
     * Returns the visibility channel from the first constructor block; it is a different object
     * from the preview LiveData returned by getShowFlag.
     */
    public ClickCallback<Boolean> getVisibleData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (ClickCallback) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return visibleData;
    }

    /**
     * Returns the grid PageData channel; getListData returns a separate channel of the same type.
     */
    public ClickCallback<PageData> getGridData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            return (ClickCallback) surgeon.surgeon$dispatch("35", new Object[]{this});
        }
        return gridData;
    }

    public ClickCallback<PageData> getListData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            return (ClickCallback) surgeon.surgeon$dispatch("36", new Object[]{this});
        }
        return listData;
    }

    /**
     * Starts as false from the second constructor block, so an observer sees false before any
     * error is posted.
     */
    public MutableLiveData<Boolean> getErrorFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("29", new Object[]{this});
        }
        return errorFlag;
    }

    public MutableLiveData<Boolean> getDoneFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("27", new Object[]{this});
        }
        return doneFlag;
    }

    /**
     * Returns the holder whose value starts as "en"; writing a new value here changes what every
     * other caller of this method observes.
     */
    public MutableLiveData<String> getSourceLang() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("20", new Object[]{this});
        }
        return sourceLang;
    }

    public ClickCallback<Object> getSourceData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            return (ClickCallback) surgeon.surgeon$dispatch("22", new Object[]{this});
        }
        return sourceData;
    }

    /**
     * Returns the holder that starts at -1.
     */
    public MutableLiveData<Integer> getStateCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("15", new Object[]{this});
        }
        return stateCode;
    }

    public ClickCallback<Object> getOcrData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (ClickCallback) surgeon.surgeon$dispatch("12", new Object[]{this});
        }
        return ocrData;
    }

    /**
     * Returns the index holder, whose value stays null until the first post.
     */
    public MutableLiveData<Integer> getPageIndex() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return pageIndex;
    }

    public ClickCallback<Integer> getCountData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (ClickCallback) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return countData;
    }

    /**
     * Stores the task without any check, so passing null clears it. Two arguments are dispatched,
     * the instance and the new task; when id "38" is supported the field keeps its old value.
     */
    public void setCurrentTask(TransResultAdapter transResultAdapter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "38")) {
            surgeon.surgeon$dispatch("38", new Object[]{this, transResultAdapter});
            return;
        }
        currentTask = transResultAdapter;
    }

    public ClickCallback<Boolean> getEnabledData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (ClickCallback) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return enabledData;
    }

    public ClickCallback<Object> getPendingData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (ClickCallback) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return pendingData;
    }

    public ClickCallback<Object> getTargetData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (ClickCallback) surgeon.surgeon$dispatch("23", new Object[]{this});
        }
        return targetData;
    }

    public ClickCallback<Object> getSaveData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            return (ClickCallback) surgeon.surgeon$dispatch("31", new Object[]{this});
        }
        return saveData;
    }

    /**
     * Returns the channel that carries a shared AtomicInteger rather than a plain number.
     */
    public ClickCallback<AtomicInteger> getCounterData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (ClickCallback) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return counterData;
    }

    public ClickCallback<Object> getImageData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (ClickCallback) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return imageData;
    }

    /**
     * Returns the PageArguments holder, which is empty until something is posted.
     */
    public MutableLiveData<PageArguments> getResultHolder() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "41")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("41", new Object[]{this});
        }
        return resultHolder;
    }

    public ClickCallback<PageData> getEditData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            return (ClickCallback) surgeon.surgeon$dispatch("37", new Object[]{this});
        }
        return editData;
    }

    /**
     * Returns the preview field, which starts as false.
     */
    public MutableLiveData<Boolean> getShowFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("24", new Object[]{this});
        }
        return preview;
    }

    /**
     * Returns the holder whose value starts as "zh".
     */
    public MutableLiveData<String> getTargetLang() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("21", new Object[]{this});
        }
        return targetLang;
    }

    public ClickCallback<Object> getTextData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (ClickCallback) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return textData;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getParagraphData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (ClickCallback) surgeon.surgeon$dispatch("14", new Object[]{this});
        }
        return paragraphData;
    }

    public ClickCallback<Object> getTranslateData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (ClickCallback) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return translateData;
    }

    public ClickCallback<Boolean> getFlagData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            return (ClickCallback) surgeon.surgeon$dispatch("34", new Object[]{this});
        }
        return flagData;
    }

    /**
     * Returns null until setCurrentTask has stored a task; the hook result is cast to
     * TransResultAdapter.
     */
    public TransResultAdapter getCurrentTask() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            return (TransResultAdapter) surgeon.surgeon$dispatch("39", new Object[]{this});
        }
        return currentTask;
    }

    public ClickCallback<Object> getCancelData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            return (ClickCallback) surgeon.surgeon$dispatch("30", new Object[]{this});
        }
        return cancelData;
    }

    /**
     * Returns the progress text holder, whose value is the resource string read at construction.
     */
    public MutableLiveData<String> getProgressText() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("18", new Object[]{this});
        }
        return progressText;
    }

    public ClickCallback<PageData> getSelectionData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            return (ClickCallback) surgeon.surgeon$dispatch("33", new Object[]{this});
        }
        return selectionData;
    }

    /**
     * Returns the StatusInfo holder, which is empty until the first post.
     */
    public MutableLiveData<StatusInfo> getResultState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "44")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("44", new Object[]{this});
        }
        return resultState;
    }

    public ClickCallback<Object> getExportData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43")) {
            return (ClickCallback) surgeon.surgeon$dispatch("43", new Object[]{this});
        }
        return exportData;
    }

    public ClickCallback<Object> getRetryData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            return (ClickCallback) surgeon.surgeon$dispatch("28", new Object[]{this});
        }
        return retryData;
    }

    /**
     * Returns the String channel created in the first constructor block.
     */
    public ClickCallback<String> getFileName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (ClickCallback) surgeon.surgeon$dispatch("17", new Object[]{this});
        }
        return fileName;
    }

    public ClickCallback<StandardImageInfo> getPageList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            return (ClickCallback) surgeon.surgeon$dispatch("32", new Object[]{this});
        }
        return pageList;
    }

    public ClickCallback<Integer> getIndexData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (ClickCallback) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return indexData;
    }

    /**
     * errorState is a LiveData but is built in the first block with the channels, so hooking id
     * "1" also leaves it unbuilt.
     */
    public MutableLiveData<Object> getErrorState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("26", new Object[]{this});
        }
        return errorState;
    }

    /**
     * Returns the share channel; getSaveData and getExportData return separate channels.
     */
    public ClickCallback<Object> getShareData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            return (ClickCallback) surgeon.surgeon$dispatch("42", new Object[]{this});
        }
        return shareData;
    }
}
