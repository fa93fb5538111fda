/*
 * Holds the view state of a task editor: LiveData for the loading flag and the name, a finish
 * event, plain strings for genre, title, name, fallback name and remark, and a LifecycleOwner.
 * Every public method first checks whether the hot patch in $surgeonFlag supports that method's
 * id. If it does, the call and its arguments go to surgeon$dispatch and that result is returned.
 * Otherwise the plain field logic runs. Two getters combine a pair of fields, falling back to the
 * second value when the first is empty.
 */
package app.study.edit2;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.net.direct.GenreTypes;

import liveevent.ClickCallback;

/**
 * The LiveData and event objects are created once per instance, and their getters hand out those
 * same objects, so every observer shares them.
 */
public class EditTaskViewState {

    // Set reflectively by the patch loader to redirect calls to a hot patch.
    private static transient ISurgeon $surgeonFlag;

    /**
     * Starts at false, so observers see not-loading until a value is posted.
     */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);

    public ClickCallback<Boolean> getFinishEvent() {
        // The static is read once into a local, so the support check and the dispatch use the same
        // object even if the loader clears the field between them.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (ClickCallback<Boolean>) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return finishEvent;
    }

    private final ClickCallback<Boolean> finishEvent = new ClickCallback<>();

    public String getDisplayName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // An empty or null LiveData name gives way to the plain name field when that is non-empty.
        // For example, nameData "" and name "Essay" returns "Essay". If both are empty, the
        // LiveData value comes back, possibly null.
        return TextUtils.isEmpty(nameData.getValue()) && !TextUtils.isEmpty(name) ? name : nameData.getValue();
    }

    public MutableLiveData<String> getNameData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (MutableLiveData<String>) surgeon.surgeon$dispatch("12", new Object[]{this});
        }
        return nameData;
    }

    private final MutableLiveData<String> nameData = new MutableLiveData<>();

    @GenreTypes
    public String getGenreType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (String) surgeon.surgeon$dispatch("15", new Object[]{this});
        }
        return genreType;
    }

    @GenreTypes
    private String genreType = "enhance";

    private String title;

    /**
     * A plain field, not LiveData: setName changes it without notifying observers, and
     * getDisplayName reads it only as a fallback for nameData.
     */
    private String name;

    private String fallbackName;

    public String getTitleOrFallback() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // Same rule as getDisplayName: title is returned unless it is null or empty and
        // fallbackName is non-empty. A null title with fallbackName "Draft" gives "Draft".
        return TextUtils.isEmpty(title) && !TextUtils.isEmpty(fallbackName) ? fallbackName : title;
    }

    public String getName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return name;
    }

    public String getFallbackName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (String) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return fallbackName;
    }

    public MutableLiveData<Boolean> getLoading() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (MutableLiveData<Boolean>) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return loading;
    }

    public String getRemark() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (String) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return remark;
    }

    private String remark;

    public LifecycleOwner getOwner() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (LifecycleOwner) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return owner;
    }

    private LifecycleOwner owner;

    public void setGenreType(@GenreTypes String genreType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this, genreType});
            // As in every setter, returning here skips the local assignment, so with a patch
            // active the field keeps its old value unless the patch sets it.
            return;
        }
        this.genreType = genreType;
    }

    public void setTitle(String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, title});
            return;
        }
        this.title = title;
    }

    public void setName(String name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, name});
            return;
        }
        this.name = name;
    }

    public void setFallbackName(String fallbackName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, fallbackName});
            return;
        }
        this.fallbackName = fallbackName;
    }

    public void setRemark(String remark) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, remark});
            return;
        }
        this.remark = remark;
    }

    /**
     * Returns this so the owner can be set in the same expression that builds the state; under a
     * patch, whatever the patch returns is passed back instead.
     */
    public EditTaskViewState setOwner(LifecycleOwner owner) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (EditTaskViewState) surgeon.surgeon$dispatch("14", new Object[]{this, owner});
        }
        this.owner = owner;
        return this;
    }

}
