/*
 * Extends the sign-editing settings with state for editing several signature pages at once: a
 * copied page list with a selected index kept in range, a replaceable image store, a display
 * state, and a table of executors keyed by SignEditBase subclass. The executor is looked up by the
 * context class held in the base class, so that class should be set through setCallbackTarget
 * before getItemFactory or canSign are relied on; with no class set the lookup finds nothing. The
 * view factory is chosen once in the constructor and then builds the coordinate mapper and the
 * preview holders for the edit screen. Every method except isEditState first offers the call to
 * the hook field and runs its own body only when the hook does not take it.
 */
package com.alrivik.feature.study.edit.sign;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.base.BitmapCache;
import com.alrivik.feature.study.edit.base.DefaultImageStore;
import com.alrivik.feature.study.edit.base.ImageStore;
import com.alrivik.feature.study.edit.sign.edit.SignEditOperateView;
import com.alrivik.feature.study.edit.sign.edit.multi.CoordinateMapper;
import com.alrivik.feature.study.edit.sign.edit.multi.DefaultPreviewHolder;
import com.alrivik.feature.study.edit.sign.edit.multi.ImageViewCoordinateMapper;
import com.alrivik.feature.study.edit.sign.edit.multi.MultiSignHandler;
import com.alrivik.feature.study.edit.sign.edit.multi.PreviewCoordinateMapper;
import com.alrivik.feature.study.edit.sign.edit.multi.PreviewHolder;
import com.alrivik.feature.study.edit.sign.edit.multi.SignPreviewBoundsProvider;
import com.alrivik.feature.study.edit.sign.edit.multi.SignPreviewItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import display.DefaultDisplayState;
import preview.SignDisplayState;
import app.signedit.handlers.SignEditBase;
import app.signedit.handlers.SignPage;
import app.signedit.handlers.SignPageListHolder;
import app.signedit.handlers.StrokeGroup;

public class MultiSignNameContext extends SignNameContext {
    // Hot-patch hook: when a patch is installed, calls are handed to it.
    private static transient ISurgeon $surgeonFlag;
    /**
     * Maps a SignEditBase subclass to the executor that handles it. HashMap put replaces an
     * existing entry, so putItemFactory for a class already listed swaps its executor.
     */
    private final HashMap<Class<? extends SignEditBase>, MultiSignHandler.MultiSignExecutor> itemFactories = new HashMap<>();
    /**
     * Index into signs. setSelection keeps it within 0..size-1 of the list it stores, and sets 0
     * when that list is null or the index is out of range.
     */
    private int selectedIndex;
    /**
     * A private copy made by setSelection, or null; it is null until setSelection is first called.
     */
    private List<SignPage> signs;
    /**
     * Starts as a DefaultImageStore. editStateSet becomes true only when setEditState is called,
     * and no code here sets it back to false.
     */
    private BitmapCache editState = new DefaultImageStore();
    private boolean editStateSet;
    /**
     * Starts as a DefaultDisplayState; setDisplayState can replace it with any value, null
     * included.
     */
    private SignDisplayState displayState = new DefaultDisplayState();

    /**
     * Assigned only in the constructor's own branch; when the hook takes the constructor call,
     * filling this field is left to the hook.
     */
    @NonNull
    private ViewFactory viewFactory;

    public MultiSignNameContext() {
        itemFactories.put(SignPageListHolder.class, new MultiSignHandler.ThreadSignExecutor());
        itemFactories.put(StrokeGroup.class, new MultiSignHandler.DefaultSignExecutor());
        // With the type fixed to IMAGE, the constructor's own branch installs ImageViewFactory,
        // which supplies the image-based mapper and preview holder.
        CoordinateType coordinateType = CoordinateType.IMAGE;
        ISurgeon surgeon = $surgeonFlag;
        // The hook receives this instance and the chosen type, and the switch below is skipped.
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, coordinateType});
        } else {
            switch (coordinateType) {
                case IMAGE:
                    viewFactory = new ImageViewFactory();
                    break;
                case CANVAS:
                    viewFactory = new CanvasViewFactory();
            }
        }
    }

    @NonNull
    public ViewFactory getViewFactory() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (ViewFactory) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return viewFactory;
    }

    public List<SignPage> getSigns() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (List<SignPage>) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return signs;
    }

    public BitmapCache getEditState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (BitmapCache) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return editState;
    }

    /** Whether an edit state was set: the signs edit what the store already holds. */
    public boolean isEditState() {
        return editStateSet;
    }

    public int getSelectedIndex() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Integer) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return selectedIndex;
    }

    public SignDisplayState getDisplayState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (SignDisplayState) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return displayState;
    }

    public MultiSignHandler.MultiSignExecutor getItemFactory() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (MultiSignHandler.MultiSignExecutor) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // Looks up the executor for the base class's context class; with no class set, or a class
        // that was never registered, the result is null. Example: after
        // setCallbackTarget(StrokeGroup.class, ref) this returns the DefaultSignExecutor put in
        // the constructor.
        return itemFactories.get(getContextClass());
    }

    public void putItemFactory(Class<? extends SignEditBase> clazz, MultiSignHandler.MultiSignExecutor factory) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, clazz, factory});
            return;
        }
        itemFactories.put(clazz, factory);
    }

    public void setSelection(int index, List<SignPage> signs) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, index, signs});
            return;
        }
        // The index is checked against the incoming list before it is stored, so an index that fit
        // the old list but not the new one resets to 0. Example: index 3 with a 3-item list fails
        // 3 < 3 and selects 0; index 2 is kept.
        if (signs != null && index >= 0 && index < signs.size()) {
            this.selectedIndex = index;
        } else {
            this.selectedIndex = 0;
        }
        if (signs != null) {
            // Because of the copy, later adds or removals on the caller's list do not change
            // signs; the SignPage objects themselves are still shared.
            this.signs = new ArrayList<>(signs);
        } else {
            this.signs = null;
        }
    }

    public void setEditState(@NonNull BitmapCache editState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, editState});
            return;
        }
        this.editState = editState;
        // Records that the store came from the caller, which isEditState reports; no later call
        // here clears the flag.
        this.editStateSet = true;
    }

    public void setDisplayState(SignDisplayState displayState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, displayState});
            return;
        }
        this.displayState = displayState;
    }

    @Override
    public boolean canSign() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (Boolean) surgeon.surgeon$dispatch("12", new Object[]{this});
        }
        // For StrokeGroup the store's type alone decides: the check passes only when editState is
        // an ImageStore, whatever executor is registered. It reads the field directly, not through
        // getEditState.
        if (getContextClass() == StrokeGroup.class) {
            if (!(editState instanceof ImageStore)) {
                return false;
            }
            return true;
        }
        // Any other class passes when an executor is registered for it. Example:
        // SignPageListHolder maps to ThreadSignExecutor and passes; a null context class finds no
        // entry and fails.
        return getItemFactory() != null;
    }

    /**
     * Selects which ViewFactory the constructor installs.
     */
    enum CoordinateType {
        IMAGE, CANVAS
    }

    /**
     * Creates the objects that tie the page list to the edit overlay: one coordinate mapper per
     * recycler/overlay pair and one preview holder per item view.
     */
    public interface ViewFactory {
        CoordinateMapper createEditController(RecyclerView recyclerView, SignEditOperateView editOperateView);

        PreviewHolder createPreviewHolder(SignPreviewItemView view);
    }

    /**
     * Image-based factory that maps coordinates through ImageViewCoordinateMapper and wraps each
     * item in a DefaultPreviewHolder. Each call returns a new instance.
     */
    public static class ImageViewFactory implements ViewFactory {
        /**
         * This hook field is separate from the outer class's and is checked by both methods below.
         */
        private static transient ISurgeon $surgeonFlag;

        @Override
        public CoordinateMapper createEditController(RecyclerView recyclerView, SignEditOperateView editOperateView) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (CoordinateMapper) surgeon.surgeon$dispatch("1",
                        new Object[]{this, recyclerView, editOperateView});
            }
            return new ImageViewCoordinateMapper(recyclerView, editOperateView);
        }

        @Override
        public PreviewHolder createPreviewHolder(SignPreviewItemView view) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                return (PreviewHolder) surgeon.surgeon$dispatch("2", new Object[]{this, view});
            }
            return new DefaultPreviewHolder(view);
        }
    }

    /**
     * Canvas-based factory that uses a PreviewCoordinateMapper and a SignPreviewBoundsProvider for
     * each item view. Each call returns a new instance.
     */
    public static class CanvasViewFactory implements ViewFactory {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public CoordinateMapper createEditController(RecyclerView recyclerView, SignEditOperateView editOperateView) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (CoordinateMapper) surgeon.surgeon$dispatch("1",
                        new Object[]{this, recyclerView, editOperateView});
            }
            return new PreviewCoordinateMapper(recyclerView, editOperateView);
        }

        @Override
        public PreviewHolder createPreviewHolder(SignPreviewItemView view) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                return (PreviewHolder) surgeon.surgeon$dispatch("2", new Object[]{this, view});
            }
            return new SignPreviewBoundsProvider(view);
        }
    }

}
