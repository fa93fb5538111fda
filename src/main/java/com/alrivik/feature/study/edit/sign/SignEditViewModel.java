/*
 * Holds the state of a multi-page signature editor: one MultiSignViewModel per page built from the
 * MultiSignNameContext, the selected CropRect, the current page and click events for area,
 * selection and save. Forever-observers on each page's add and remove signals and sign list, and
 * on the selected sign, set the modified flag and repost the total sign count into the inherited
 * countLiveData. clearDialogs must be called to detach these observers, since nothing else in this
 * class removes them, and it also releases stroke bitmaps when the context is not in edit state.
 */
package com.alrivik.feature.study.edit.sign;

import android.graphics.Rect;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.sign.edit.multi.MultiSignViewModel;

import liveevent.ClickCallback;
import app.edit.config.SignStroke;

import java.util.List;

import app.signedit.handlers.CropRect;
import app.signedit.handlers.SignEditViewModelBase;
import app.util.tuple.Triple2;

public class SignEditViewModel extends SignEditViewModelBase {

    private final ClickCallback<Triple2<MultiSignViewModel, SignStroke, Rect>> areaEvent;
    private final ClickCallback<CropRect> signSelectEvent;
    private final ClickCallback<Boolean> saveEvent;
    private final MutableLiveData<List<MultiSignViewModel>> pages;
    private final MutableLiveData<CropRect> selectedSign;
    /**
     * Starts false and only ever becomes true, through the add or remove signal observers or a
     * non-null selection; isValid reads it.
     */
    private final MutableLiveData<Boolean> modified = new MutableLiveData<>(false);
    private final MutableLiveData<Integer> currentPage;

    private MultiSignNameContext context;

    public SignEditViewModel(MultiSignNameContext context) {
        super();
        this.context = context;
        signSelectEvent = new ClickCallback<>();
        pages = new MutableLiveData<>();
        // The page list is built once here, and only these pages get the observers attached below;
        // a list set later through getPages is not observed.
        pages.setValue(SignEditViewModelBase.convertToMultiItems(context.getSigns()));
        areaEvent = new ClickCallback<>();
        selectedSign = new MutableLiveData<>();
        currentPage = new MutableLiveData<>(context.getSelectedIndex());
        // The observer fields are initialised before this body runs, because Java runs field
        // initialisers right after super(), so they are non-null here although they are declared
        // further down.
        List<MultiSignViewModel> signs = pages.getValue();
        if (signs != null) {
            for (MultiSignViewModel item : signs) {
                // remove first so that an observer is never registered twice
                item.getAddSignal().removeObserver(undoObserver);
                item.getRemoveSignal().removeObserver(redoObserver);
                item.getSignList().removeObserver(pageListObserver);
                item.getAddSignal().observeForever(undoObserver);
                item.getRemoveSignal().observeForever(redoObserver);
                // If a page's sign list already holds a value, LiveData delivers it at once, so
                // pageListObserver can post an initial count during construction.
                item.getSignList().observeForever(pageListObserver);
            }
        }
        // selectedSign starts without a value, so this observer first runs on the first selection.
        selectedSign.observeForever(signsObserver);
        saveEvent = new ClickCallback<>();
    }

    public void confirmAll() {
        List<MultiSignViewModel> models = pages.getValue();
        if (models == null) {
            return;
        }
        // clearSigns runs on every page before the save event fires with true, so saveEvent
        // listeners see the pages after clearing.
        for (MultiSignViewModel item : models) {
            item.clearSigns();
        }
        saveEvent.onClick(true);
    }

    /**
     * Runs on every value of a page's add signal, whatever the Boolean; modified is set at once,
     * but the count goes through postValue and reaches countLiveData on a later main-thread pass.
     */
    private final Observer<Boolean> undoObserver = changed -> {
        modified.setValue(true);
        countLiveData.postValue(countSigns());
    };

    /**
     * Same effect as undoObserver, triggered by the remove signal instead.
     */
    private final Observer<Boolean> redoObserver = v -> {
        modified.setValue(true);
        countLiveData.postValue(countSigns());
    };

    /**
     * Recounts without marking the editor modified, so sign-list changes alone never make isValid
     * true.
     */
    private final Observer<List<SignStroke>> pageListObserver = v -> countLiveData.postValue(countSigns());

    private final Observer<CropRect> signsObserver = crop -> {
        // A null selection only recounts and leaves the modified flag as it was.
        if (crop != null) {
            modified.setValue(true);
        }
        countLiveData.postValue(countSigns());
    };

    @Override
    public void bindLifecycleOwner(LifecycleOwner owner) {
        super.bindLifecycleOwner(owner);
    }

    public ClickCallback<Triple2<MultiSignViewModel, SignStroke, Rect>> getAreaEvent() {
        return areaEvent;
    }

    public ClickCallback<CropRect> getSignSelectEvent() {
        return signSelectEvent;
    }

    public ClickCallback<Boolean> getSaveEvent() {
        return saveEvent;
    }

    public MutableLiveData<CropRect> getSelectedSign() {
        return selectedSign;
    }

    /**
     * Counts the selected sign as one plus every stroke on every page, and a page whose list has
     * no value adds nothing; for example, a selection with pages of 2 and 3 strokes gives 6.
     */
    private int countSigns() {
        int count = 0;
        if (selectedSign.getValue() != null) {
            count++;
        }
        List<MultiSignViewModel> signs = pages.getValue();
        if (signs == null) {
            return count;
        }
        for (MultiSignViewModel item : signs) {
            List<SignStroke> value = item.getSignList().getValue();
            if (value != null) {
                count += value.size();
            }
        }
        return count;
    }

    public MutableLiveData<List<MultiSignViewModel>> getPages() {
        return pages;
    }

    public MutableLiveData<Integer> getCurrentPage() {
        return currentPage;
    }

    @Override
    public int getState() {
        // Reports the number of pages, or 0 if no list was set; SignStatReporter sends this as
        // sign_page_number.
        return pages.getValue() != null ? pages.getValue().size() : 0;
    }

    @Override
    public boolean isValid() {
        // Autoboxed true is the cached Boolean.TRUE, so the identity check holds, and a null value
        // reads as not modified.
        return modified.getValue() == Boolean.TRUE;
    }

    @Override
    public void clearDialogs() {
        super.clearDialogs();
        selectedSign.removeObserver(signsObserver);
        List<MultiSignViewModel> signs = pages.getValue();
        if (signs == null) {
            return;
        }
        for (MultiSignViewModel item : signs) {
            item.getAddSignal().removeObserver(undoObserver);
            item.getRemoveSignal().removeObserver(redoObserver);
            item.getSignList().removeObserver(pageListObserver);
            // Bitmaps are recycled and dropped only outside edit state; in edit state the strokes
            // keep their bitmaps.
            if (!context.isEditState()) {
                List<SignStroke> value = item.getSignList().getValue();
                if (value != null) {
                    for (SignStroke stroke : value) {
                        if (stroke.getBitmap() != null) {
                            stroke.getBitmap().recycle();
                            stroke.setBitmap(null);
                        }
                    }
                }
            }
        }
    }
}
