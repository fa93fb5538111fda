/*
 * Holds the observable state shared by the sign-editing code: six StudyMainEvent channels, a
 * CropRect dialog channel, LiveData for a title, a count and a flag, and a bound LifecycleOwner.
 * Subclasses supply isValid and may override getState, which returns 0 here. Every concrete method
 * first asks InstrumentAPI.support whether the surgeon handles its id. If it does, the arguments
 * go to surgeon$dispatch, and that return value replaces the local body. The static
 * convertToMultiItems turns SignPage lists into MultiSignViewModel items.
 */
package app.signedit.handlers;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.sign.edit.multi.MultiSignViewModel;
import com.alrivik.feature.study.main.CameraEventHub;

import app.edit.config.SignStroke;

import java.util.ArrayList;
import java.util.List;

public abstract class SignEditViewModelBase {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Six event channels of the same StudyMainEvent type; each is final and exposed through its
     * own getter.
     */
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> firstList = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> secondList = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> thirdList = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> fourthList = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> fifthList = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> sixthList = new liveevent.ClickCallback<>();
    private final MutableLiveData<String> titleLiveData = new MutableLiveData<>();
    /**
     * Starts at 0 rather than null, so hasPositiveCount is false until a positive value is set; it
     * is protected so subclasses can write it directly.
     */
    protected final MutableLiveData<Integer> countLiveData = new MutableLiveData<>(0);
    private final MutableLiveData<Boolean> flagLiveData = new MutableLiveData<>();
    private final liveevent.ClickCallback<CropRect> dialogList = new liveevent.ClickCallback<>();
    /**
     * Null until bindLifecycleOwner is called; getLifecycleOwner returns whatever was last bound.
     */
    private LifecycleOwner lifecycleOwner;

    /**
     * Builds one MultiSignViewModel per page in list order and gives each its page and a
     * zero-based index; a null list throws NullPointerException in the loop. Example: three pages
     * yield indices 0, 1 and 2.
     */
    protected static List<MultiSignViewModel> convertToMultiItems(List<SignPage> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (List) surgeon.surgeon$dispatch("1", new Object[]{list});
        }
        int i = 0;
        ArrayList arrayList = new ArrayList();
        for (SignPage signPage : list) {
            MultiSignViewModel multiSignViewModel = new MultiSignViewModel();
            multiSignViewModel.setPage(signPage);
            multiSignViewModel.setPageIndex(i);
            List<SignStroke> strokes = signPage.getStrokes();
            if (strokes != null) {
                // The stroke list is copied, so later adds or removes on the page do not change
                // the model's list, but the SignStroke objects themselves are shared.
                multiSignViewModel.setSignList(new ArrayList(strokes));
            } else {
                // A page with null strokes gets a null sign list, not an empty one.
                multiSignViewModel.setSignList((List) null);
            }
            arrayList.add(multiSignViewModel);
            i++;
        }
        return arrayList;
    }

    public void bindLifecycleOwner(LifecycleOwner owner) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, owner});
            return;
        }
        this.lifecycleOwner = owner;
    }

    /**
     * Each getter returns the same final instance every time, so observers registered on it stay
     * attached for the model's lifetime.
     */
    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getThirdList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (liveevent.ClickCallback) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return this.thirdList;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getFirstList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (liveevent.ClickCallback) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return this.firstList;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getFourthList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (liveevent.ClickCallback) surgeon.surgeon$dispatch("14", new Object[]{this});
        }
        return this.fourthList;
    }

    public liveevent.ClickCallback<CropRect> getDialogList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (liveevent.ClickCallback) surgeon.surgeon$dispatch("15", new Object[]{this});
        }
        return this.dialogList;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getSixthList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (liveevent.ClickCallback) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return this.sixthList;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getFifthList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (liveevent.ClickCallback) surgeon.surgeon$dispatch("12", new Object[]{this});
        }
        return this.fifthList;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getSecondList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (liveevent.ClickCallback) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return this.secondList;
    }

    public MutableLiveData<String> getTitleLiveData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return this.titleLiveData;
    }

    public MutableLiveData<Integer> getCountLiveData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return this.countLiveData;
    }

    /**
     * Default state for this base class; SignNameEditBase overrides it to return 1.
     */
    public int getState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return ((Integer) surgeon.surgeon$dispatch("3", new Object[]{this})).intValue();
        }
        return 0;
    }

    public MutableLiveData<Boolean> getFlagLiveData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return this.flagLiveData;
    }

    public LifecycleOwner getLifecycleOwner() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (LifecycleOwner) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return this.lifecycleOwner;
    }

    public abstract boolean isValid();

    public boolean hasPositiveCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return ((Boolean) surgeon.surgeon$dispatch("2", new Object[]{this})).booleanValue();
        }
        // A null count is treated as not positive. Example: the starting count 0 gives false and a
        // count of 3 gives true.
        return getCountLiveData().getValue() != null && getCountLiveData().getValue().intValue() > 0;
    }

    public void clearDialogs() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this});
            return;
        }
        // The dialog channel is final and is never replaced, so clearing is done by posting null
        // to it; existing observers of getDialogList stay attached.
        this.dialogList.post(null);
    }
}
