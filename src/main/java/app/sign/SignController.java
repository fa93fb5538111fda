/*
 * Implements SignEditor for single-sign editing. It observes sign changes from the
 * SignLifecycleHost, selects a sign in a posted task, clears the context's sign list and reports
 * the current signs as PDFSignItems. The SingleSignLayer arrives later through setEditLayer, so
 * that call must precede selectSign's task, querySignResult and clearSigns, which all dereference
 * it. SignCountObserver reaches the context and view model through the static accessors. Each
 * public method first offers the call to the ISurgeon hook and skips its own body when the hook
 * accepts it.
 */
package app.sign;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.ResultCallback;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.sign.edit.EditLayer;
import com.alrivik.feature.study.edit.sign.edit.single.SingleSignLayer;
import com.ucweb.common.util.thread.ThreadManager;

import signmodel.SignEditor;
import signmodel.SignLifecycleHost;
import signmodel.SignQueryResult;
import signedit.SignRect;
import app.signedit.handlers.CropRect;
import signmodel.SignResultList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import signitem.PDFSignItem;

public class SignController implements SignEditor {
    private static transient ISurgeon $surgeonFlag;
    private final LifecycleOwner lifecycleOwner;
    /**
     * Assigned only by setEditLayer and null until then.
     */
    private SingleSignLayer signLayer;
    private final SignNameContext signContext;
    private final SignLifecycleHost viewModel;

    /**
     * Registers a SignCountObserver on the sign change stream, tied to lifecycleOwner, unless the
     * hook claims id "2"; in that case no observer is registered here.
     */
    public SignController(@NonNull LifecycleOwner lifecycleOwner, @NonNull SignNameContext signNameContext, @NonNull SignLifecycleHost signLifecycleHost) {
        this.viewModel = signLifecycleHost;
        this.lifecycleOwner = lifecycleOwner;
        this.signContext = signNameContext;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
        } else {
            signLifecycleHost.getSignChange().observeChange(lifecycleOwner, new SignCountObserver(this));
        }
    }

    /**
     * Static accessors let SignCountObserver read the private context and view model.
     */
    static SignNameContext getSignContext(SignController signController) {
        return signController.signContext;
    }

    static SignLifecycleHost getViewModel(SignController signController) {
        return signController.viewModel;
    }

    @Override // signmodel.SignEditor
    public boolean selectSign(@NonNull final SignRect signRect) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return ((Boolean) surgeon.surgeon$dispatch("5", new Object[]{this, signRect})).booleanValue();
        }
        // The selection is applied later through ThreadManager.post(2, ...), so selectSign returns
        // true before the change happens, and the value says nothing about its outcome.
        ThreadManager.post(2, new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                SignNameContext signNameContext = SignController.this.signContext;
                List<SignRect> signs = signNameContext.getSignList();
                // Clearing every flag first leaves only the given rect selected, and it is marked
                // selected even if it is not in the list.
                Iterator<SignRect> it = signs.iterator();
                while (it.hasNext()) {
                    it.next().setSelected(false);
                }
                signRect.setSelected(true);
                signNameContext.setSelectedSign(signRect);
                // The layer redraws from the whole context, so setEditLayer must have run before
                // this task executes.
                SignController.this.signLayer.updateSigns(signNameContext);
            }
        });
        return true;
    }

    @Override // signmodel.SignEditor
    public void querySignResult(int i, ResultCallback<SignQueryResult> resultCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, Integer.valueOf(i), resultCallback});
            return;
        }
        // The display size is read once and used for every item conversion below.
        int sourceInitDisplayWith = this.signLayer.getSourceInitDisplayWith();
        int sourceInitDisplayHeight = this.signLayer.getSourceInitDisplayHeight();
        SignResultList signResultList = null;
        // There are three outcomes. A null sign list gives an empty result, and a non-empty list
        // gives one non-editable item per sign. An empty list gives a cleared empty result when
        // the context had initial signs; otherwise null reaches the callback.
        if (this.signLayer.getSignObjects() == null) {
            signResultList = new SignResultList();
        } else {
            // Copying into a new ArrayList lets the loop iterate without walking the layer's own
            // collection.
            ArrayList signObjects = new ArrayList(this.signLayer.getSignObjects());
            if (signObjects.size() > 0) {
                signResultList = new SignResultList();
                Iterator it = signObjects.iterator();
                while (it.hasNext()) {
                    // Each entry is cast to CropRect, so any other element type throws
                    // ClassCastException here.
                    PDFSignItem item = PDFSignItem.create((CropRect) it.next(), sourceInitDisplayWith, sourceInitDisplayHeight);
                    PDFSignItem.setEditable(item, false);
                    signResultList.addItem(item);
                }
            } else if (this.signContext.hasInitialSigns() && signObjects.isEmpty()) {
                // every sign was removed: report an empty result flagged as cleared
                signResultList = new SignResultList();
                signResultList.setCleared(true);
            }
        }
        // The callback runs synchronously on the calling thread and may receive null.
        resultCallback.onReceiveValue(signResultList);
    }

    @Override // signmodel.SignEditor
    public void clearSigns() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        SignNameContext signNameContext = this.signContext;
        // Empties the context's list in place, then has the layer redraw; unlike selectSign, this
        // runs on the calling thread.
        signNameContext.getSignList().clear();
        this.signLayer.updateSigns(signNameContext);
    }

    @Override // signmodel.SignEditor
    public void setEditLayer(@NonNull EditLayer editLayer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, editLayer});
        } else {
            // The cast requires a SingleSignLayer, and any other EditLayer throws
            // ClassCastException.
            this.signLayer = (SingleSignLayer) editLayer;
        }
    }
}
