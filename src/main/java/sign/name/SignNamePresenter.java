/*
 * Manages the signatures placed on a single sign layer. addSign records a crop rect as the only
 * enabled entry in the SignNameContext history, clearSigns empties that history, and both then
 * push the context to the layer. loadSignImage turns the layer's current sign objects into a
 * SignEditStrokeCollector of inactive strokes. The layer arrives through setListener, which must
 * run before these methods. The constructor registers a SignStatusObserver on the view model's
 * dialog list so that each change there republishes the history count. When InstrumentAPI supports
 * a method's key, that method is sent to surgeon$dispatch instead.
 */
package sign.name;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.sign.edit.SignEditListener;
import com.alrivik.feature.study.edit.sign.edit.single.SingleSignLayer;
import com.ucweb.common.util.thread.ThreadManager;

import app.edit.config.SignStroke;
import app.signedit.handlers.CropRect;
import app.signedit.handlers.SignEditBase;
import app.signedit.handlers.SignEditStrokeCollector;
import app.signedit.handlers.SignEditViewModelBase;
import app.signedit.handlers.SignEditor;

import java.util.ArrayList;
import java.util.Iterator;

public class SignNamePresenter implements SignEditor {
    private static transient ISurgeon $surgeonFlag;
    private final SignNameContext context;
    private final LifecycleOwner lifecycleOwner;
    private final SignEditViewModelBase countHolder;
    /**
     * Set only by setListener and null until then, so any code that reads it needs setListener to
     * have been called first.
     */
    private SingleSignLayer signLayer;

    public SignNamePresenter(
            @NonNull LifecycleOwner lifecycleOwner,
            @NonNull SignNameContext context,
            @NonNull SignEditViewModelBase countHolder
    ) {
        this.context = context;
        this.countHolder = countHolder;
        this.lifecycleOwner = lifecycleOwner;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this});
        } else {
            // The observation is bound to lifecycleOwner, so LiveData stops delivering updates
            // once that owner is destroyed.
            countHolder.getDialogList().observe(lifecycleOwner, new SignStatusObserver(this));
        }
    }

    @Override
    public void loadSignImage(int dialogId, ValueCallback2<SignEditBase> callback) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{this, Integer.valueOf(dialogId), callback});
            return;
        }
        // The source's initial display width and height are passed to SignStroke.create for each
        // crop rect below.
        int sourceInitDisplayWith = this.signLayer.getSourceInitDisplayWith();
        int sourceInitDisplayHeight = this.signLayer.getSourceInitDisplayHeight();
        // When there is no sign-object list at all, an empty collector is returned rather than
        // null.
        if (this.signLayer.getSignObjects() == null) {
            callback.onReceiveValue(new SignEditStrokeCollector());
            return;
        }
        // Copies the list so the loop is unaffected if the layer's own list changes meanwhile.
        ArrayList arrayList = new ArrayList(this.signLayer.getSignObjects());
        SignEditStrokeCollector signEditStrokeCollector = null;
        if (arrayList.size() > 0) {
            signEditStrokeCollector = new SignEditStrokeCollector();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                SignStroke stroke = SignStroke.create((CropRect) it.next(), sourceInitDisplayWith, sourceInitDisplayHeight);
                SignStroke.setActive(stroke, false);
                signEditStrokeCollector.addStroke(stroke);
            }
        } else if (this.context.hasItems() && arrayList.isEmpty()) {
            signEditStrokeCollector = new SignEditStrokeCollector();
            signEditStrokeCollector.setDirty(true);
        }
        callback.onReceiveValue(signEditStrokeCollector);
    }

    /**
     * Static accessors used by SignStatusObserver to reach the presenter's private view model and
     * context.
     */
    static SignEditViewModelBase getCountHolder(SignNamePresenter signNamePresenter) {
        return signNamePresenter.countHolder;
    }

    static SignNameContext getContext(SignNamePresenter signNamePresenter) {
        return signNamePresenter.context;
    }

    @Override
    public void clearSigns() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        SignNameContext signNameContext = this.context;
        // The history is cleared before the layer is updated, so the layer receives an empty
        // history.
        signNameContext.getHistory().clear();
        this.signLayer.updateSignData(signNameContext);
    }

    @Override
    public void setListener(@NonNull SignEditListener signEditListener) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, signEditListener});
        } else {
            // The listener is cast to SingleSignLayer, so any other SignEditListener
            // implementation causes a ClassCastException.
            this.signLayer = (SingleSignLayer) signEditListener;
        }
    }

    @Override
    public boolean addSign(@NonNull final CropRect cropRect) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("5", new Object[]{this, cropRect})).booleanValue();
        } else {
            // The change is posted to the UI thread, so true is returned before the history is
            // actually updated.
            ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                SignNameContext signNameContext = context;
                Iterator<CropRect> it = signNameContext.getHistory().iterator();
                // Disables every earlier entry so that the new rect is the only enabled one in the
                // history.
                while (it.hasNext()) {
                    it.next().setEnabled(false);
                }
                cropRect.setEnabled(true);
                signNameContext.pushHistory(cropRect);
                signLayer.updateSignData(signNameContext);
            });
            return true;
        }
    }
}
