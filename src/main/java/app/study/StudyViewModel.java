/*
 * Holds the study screen's shared state: LiveData holders for the bitmap, title, state, page
 * index, item count, selection flag, button message and a flag pair. It also holds ClickCallback
 * channels for item, crop, text, selection and page events, plus volatile finished and paused
 * flags. Without dispatch, each accessor returns the same holder object every time, so observers
 * and posters share one instance per field. All accessors except getIndexLiveData first ask
 * InstrumentAPI.support whether the static $surgeonFlag handles their key, and if it does they
 * pass the call to surgeon$dispatch and use that result instead of the field.
 */
package app.study;

import android.graphics.Bitmap;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import com.alrivik.feature.study.main.CameraEventHub;

import java.util.List;

import livedata.ClickCallback;
import ocr.OcrTextItem;
import studystate.StudyState;

public class StudyViewModel {
    /**
     * Shared by all instances; the keys "1" to "18" are each used by exactly one method, and
     * getIndexLiveData uses none.
     */
    private static transient ISurgeon $surgeonFlag;
    private final MutableLiveData<Bitmap> bitmapLiveData = new MutableLiveData<>();
    private final MutableLiveData<Pair<String, Integer>> buttonStatusMessageLiveData = new MutableLiveData<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> cropEvents = new ClickCallback<>();
    /**
     * Volatile, so a write made through setFinished on one thread is seen by isFinished on
     * another.
     */
    private volatile boolean finished;
    private final ClickCallback<CameraEventHub.StudyMainEvent> itemEvents = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> itemEvents4Result = new ClickCallback<>();
    private final MutableLiveData<Integer> itemsCountLiveData = new MutableLiveData<>();
    /**
     * Starts with a Pair of null and false, so getValue returns a non-null Pair before anything is
     * posted.
     */
    private final MutableLiveData<Pair<Boolean, Boolean>> pairFlagLiveData = new MutableLiveData<>(new Pair(null, false));
    private final ClickCallback<List<OcrTextItem>> pageEvents = new ClickCallback<>();
    /**
     * Defaults to false, so isRunning reports true until setPaused(true) is called.
     */
    private volatile boolean paused;
    private final ClickCallback<Pair<List<String>, String>> selectionEvents = new ClickCallback<>();
    /**
     * Starts at false, while most other holders start with no value and return null from getValue
     * until set.
     */
    private final MutableLiveData<Boolean> selectionLiveData = new MutableLiveData<>(false);
    private final MutableLiveData<StudyState> stateLiveData = new MutableLiveData<>();
    private final ClickCallback<String> textEvents = new ClickCallback<>();
    private final ClickCallback<String> textEvents4Result = new ClickCallback<>();
    /**
     * This is the only holder not declared final, and nothing in this class reassigns it.
     */
    private MutableLiveData<String> titleLiveData = new MutableLiveData<>();
    /** The index of the page shown. */
    private final MutableLiveData<Integer> indexLiveData = new MutableLiveData<>();

    public StudyViewModel() {
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getItemEvents() {
        ISurgeon iSurgeon = $surgeonFlag;
        // When key "5" is supported, the array passed on holds only this, and the dispatched
        // object is cast back to ClickCallback in place of the field.
        if (InstrumentAPI.support(iSurgeon, "5")) {
            return (ClickCallback) iSurgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return this.itemEvents;
    }

    public MutableLiveData<Pair<Boolean, Boolean>> getPairFlagLiveData() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "13")) {
            return (MutableLiveData) iSurgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return this.pairFlagLiveData;
    }

    public ClickCallback<String> getTextEvents() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            return (ClickCallback) iSurgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return this.textEvents;
    }

    public MutableLiveData<Bitmap> getBitmapLiveData() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "12")) {
            return (MutableLiveData) iSurgeon.surgeon$dispatch("12", new Object[]{this});
        }
        return this.bitmapLiveData;
    }

    public MutableLiveData<Pair<String, Integer>> getButtonStatusMessageLiveData() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (MutableLiveData) iSurgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return this.buttonStatusMessageLiveData;
    }

    public ClickCallback<String> getTextEvents4Result() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            return (ClickCallback) iSurgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return this.textEvents4Result;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getCropEvents() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "14")) {
            return (ClickCallback) iSurgeon.surgeon$dispatch("14", new Object[]{this});
        }
        return this.cropEvents;
    }

    public MutableLiveData<StudyState> getStateLiveData() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "17")) {
            return (MutableLiveData) iSurgeon.surgeon$dispatch("17", new Object[]{this});
        }
        return this.stateLiveData;
    }

    public MutableLiveData<Boolean> getSelectionLiveData() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "9")) {
            return (MutableLiveData) iSurgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return this.selectionLiveData;
    }

    public ClickCallback<Pair<List<String>, String>> getSelectionEvents() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            return (ClickCallback) iSurgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return this.selectionEvents;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getItemEvents4Result() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            return (ClickCallback) iSurgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return this.itemEvents4Result;
    }

    public MutableLiveData<String> getTitleLiveData() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "18")) {
            return (MutableLiveData) iSurgeon.surgeon$dispatch("18", new Object[]{this});
        }
        return this.titleLiveData;
    }

    /**
     * Unlike every other accessor, this one skips the $surgeonFlag check and always returns the
     * field.
     */
    public MutableLiveData<Integer> getIndexLiveData() {
        return this.indexLiveData;
    }

    public MutableLiveData<Integer> getItemsCountLiveData() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (MutableLiveData) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.itemsCountLiveData;
    }

    public ClickCallback<List<OcrTextItem>> getPageEvents() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "11")) {
            return (ClickCallback) iSurgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return this.pageEvents;
    }

    public boolean isFinished() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "15")) {
            // The dispatched result is unboxed, so a null return from surgeon$dispatch throws
            // NullPointerException.
            return ((Boolean) iSurgeon.surgeon$dispatch("15", new Object[]{this})).booleanValue();
        }
        return this.finished;
    }

    /**
     * Reports the inverse of paused: after setPaused(true) this returns false, and after
     * setPaused(false) it returns true; finished has no effect on it.
     */
    public boolean isRunning() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("3", new Object[]{this})).booleanValue();
        }
        return !this.paused;
    }

    public void setFinished(boolean finished) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "16")) {
            // The boolean is boxed and placed after this in the array passed on.
            iSurgeon.surgeon$dispatch("16", new Object[]{this, Boolean.valueOf(finished)});
            // Returning here skips the assignment, so the field keeps its old value whenever the
            // call is dispatched.
            return;
        }
        this.finished = finished;
    }

    public void setPaused(boolean paused) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            // As in setFinished, a dispatched call leaves paused unchanged, so isRunning keeps its
            // earlier answer.
            iSurgeon.surgeon$dispatch("4", new Object[]{this, Boolean.valueOf(paused)});
            return;
        }
        this.paused = paused;
    }
}
