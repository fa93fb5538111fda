/*
 * Holds the observable state and one-shot events of a study edit screen. Two MutableLiveData
 * holders carry the page result and the status, and ClickCallback channels carry page numbers,
 * item actions, title text and boolean flags. Every getter first checks the static surgeon hook;
 * if InstrumentAPI.support accepts the getter's id, it returns whatever the hook's dispatch
 * returns. Otherwise it returns the field itself, which is created with the instance and not
 * reassigned here, so observers attached once keep seeing later values.
 */
package app.study.translate;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;

import liveevent.ClickCallback;

import camera.jsapi.PageArguments;

import status.StatusInfo;

public class StudyEditViewModel {
    /**
     * One static hook, shared by all instances, that every getter consults before it touches a
     * field.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Result and status are LiveData, so a newly attached observer receives the latest value; the
     * ClickCallback fields below carry everything else.
     */
    private MutableLiveData<PageArguments> resultLiveData = new MutableLiveData<>();

    private MutableLiveData<StatusInfo> statusLiveData = new MutableLiveData<>();

    /**
     * Page index and page count are separate channels, so a receiver that needs both must observe
     * each one.
     */
    private ClickCallback<Integer> pageIndex = new ClickCallback<>();

    private ClickCallback<Integer> pageCount = new ClickCallback<>();

    private ClickCallback<Object> selectedItems = new ClickCallback<>();

    private ClickCallback<Object> deleteItems = new ClickCallback<>();

    private ClickCallback<Object> saveEvent = new ClickCallback<>();

    private ClickCallback<Object> exportEvent = new ClickCallback<>();

    private ClickCallback<Object> refreshEvent = new ClickCallback<>();

    /**
     * This is the only action channel with a specific type, carrying TranslateArgs for an edit;
     * the other action channels are typed Object.
     */
    private ClickCallback<TranslateArgs> editItems = new ClickCallback<>();

    private ClickCallback<Object> cancelEvent = new ClickCallback<>();

    private ClickCallback<String> titleText = new ClickCallback<>();

    private ClickCallback<Object> shareEvent = new ClickCallback<>();

    private ClickCallback<Object> closeEvent = new ClickCallback<>();

    /**
     * The five Boolean channels hold UI flags; nothing here links them, so each one is posted and
     * observed on its own.
     */
    private ClickCallback<Boolean> loadingFlag = new ClickCallback<>();

    private ClickCallback<Boolean> editModeFlag = new ClickCallback<>();

    private ClickCallback<Boolean> visibleFlag = new ClickCallback<>();

    private ClickCallback<Boolean> enabledFlag = new ClickCallback<>();

    private ClickCallback<Boolean> checkedFlag = new ClickCallback<>();

    private ClickCallback<Object> updateEvent = new ClickCallback<>();

    public StudyEditViewModel() {
        new ClickCallback<>();
    }

    public MutableLiveData<PageArguments> getResultLiveData() {
        ISurgeon surgeon = $surgeonFlag;
        // The hook gets this instance as its only argument, and its return is cast to the raw
        // type, so a wrong element type shows up only when a caller reads a value.
        if (InstrumentAPI.support(surgeon, "2")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return this.resultLiveData;
    }

    public MutableLiveData<StatusInfo> getStatusLiveData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return this.statusLiveData;
    }

    /**
     * Each of the twenty getters has its own id string, and the ids do not follow field order, so
     * a new getter must take an id that none of these use.
     */
    public ClickCallback<Object> getUpdateEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            return (ClickCallback) surgeon.surgeon$dispatch("21", new Object[]{this});
        }
        return this.updateEvent;
    }

    /**
     * This returns the same channel on every call unless the hook answers, in which case each call
     * may return a different object.
     */
    public ClickCallback<Integer> getPageIndex() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (ClickCallback) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.pageIndex;
    }

    public ClickCallback<Integer> getPageCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (ClickCallback) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return this.pageCount;
    }

    public ClickCallback<Object> getSelectedItems() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (ClickCallback) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return this.selectedItems;
    }

    public ClickCallback<Object> getDeleteItems() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (ClickCallback) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return this.deleteItems;
    }

    public ClickCallback<Object> getSaveEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (ClickCallback) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return this.saveEvent;
    }

    public ClickCallback<Object> getExportEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (ClickCallback) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return this.exportEvent;
    }

    public ClickCallback<Object> getRefreshEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (ClickCallback) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return this.refreshEvent;
    }

    /**
     * The cast to the raw ClickCallback is unchecked, so a hook that returns a channel of another
     * element type is not caught here.
     */
    public ClickCallback<TranslateArgs> getEditItems() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (ClickCallback) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return this.editItems;
    }

    public ClickCallback<Object> getCancelEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (ClickCallback) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return this.cancelEvent;
    }

    public ClickCallback<String> getTitleText() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (ClickCallback) surgeon.surgeon$dispatch("17", new Object[]{this});
        }
        return this.titleText;
    }

    public ClickCallback<Object> getShareEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (ClickCallback) surgeon.surgeon$dispatch("18", new Object[]{this});
        }
        return this.shareEvent;
    }

    public ClickCallback<Object> getCloseEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (ClickCallback) surgeon.surgeon$dispatch("19", new Object[]{this});
        }
        return this.closeEvent;
    }

    /**
     * The flag getters follow the same pattern; while the hook does not answer, all subscribers
     * share one channel per flag.
     */
    public ClickCallback<Boolean> getLoadingFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (ClickCallback) surgeon.surgeon$dispatch("12", new Object[]{this});
        }
        return this.loadingFlag;
    }

    public ClickCallback<Boolean> getEditModeFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (ClickCallback) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return this.editModeFlag;
    }

    public ClickCallback<Boolean> getEnabledFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (ClickCallback) surgeon.surgeon$dispatch("15", new Object[]{this});
        }
        return this.enabledFlag;
    }

    public ClickCallback<Boolean> getVisibleFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (ClickCallback) surgeon.surgeon$dispatch("14", new Object[]{this});
        }
        return this.visibleFlag;
    }

    /**
     * This is the last of the getters; any new field would get a getter of this same shape with
     * its own id.
     */
    public ClickCallback<Boolean> getCheckedFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (ClickCallback) surgeon.surgeon$dispatch("16", new Object[]{this});
        }
        return this.checkedFlag;
    }
}
