/*
 * Holds four independent Boolean LiveData fields. Each is created once per instance and exposed
 * through its own getter, so observers and writers share the same object. Every getter first
 * checks the static $surgeonFlag. When InstrumentAPI.support accepts it with that getter's key,
 * the call is routed to surgeon$dispatch, and that result is returned in place of the field.
 */
package app.camera.result;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public final class CameraResultPageVModel {
    /**
     * Shared by all instances and never assigned here, so it keeps its default null unless it is
     * set from outside this class.
     */
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    private final MutableLiveData<Boolean> stateOne = new MutableLiveData<>();

    @NotNull
    private final MutableLiveData<Boolean> stateTwo = new MutableLiveData<>();
    @NotNull
    private final MutableLiveData<Boolean> stateThree = new MutableLiveData<>();
    @NotNull
    private final MutableLiveData<Boolean> stateFour = new MutableLiveData<>();

    @NotNull
    public final MutableLiveData<Boolean> getStateOne() {
        // Keys run from "1" to "4" in getter order, so each dispatched call is identified by its
        // key. The dispatch result is cast to MutableLiveData without a check.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return stateOne;
    }

    @NotNull
    public final MutableLiveData<Boolean> getStateTwo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return stateTwo;
    }

    @NotNull
    public final MutableLiveData<Boolean> getStateThree() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return stateThree;
    }

    @NotNull
    public final MutableLiveData<Boolean> getStateFour() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return stateFour;
    }
}
