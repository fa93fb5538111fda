/*
 * Chooses which presenter, edit layer and view model make up a sign editing screen, based on the
 * runtime type of the sign-name context it was built with. Each create method tests whether that
 * context is a MultiSignNameContext: if it is, the method builds the multi-image variant
 * (MultiSignHandler, MultiImageSignLayer, SignEditViewModel); if not, it builds the single variant
 * (SignNamePresenter, SingleSignLayer, SignNameEditBase). The multi variants cast the view model
 * they receive to SignEditViewModel. So createViewModel's result is the one to pass to the other
 * two methods, since a view model of another type would fail that cast.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.signedit.handlers.SignEditor;
import app.signedit.handlers.SignEditViewModelBase;
import app.signedit.handlers.SignNameEditBase;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.sign.MultiSignNameContext;
import com.alrivik.feature.study.edit.sign.SignEditViewModel;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.sign.edit.multi.MultiImageSignLayer;
import com.alrivik.feature.study.edit.sign.edit.multi.MultiSignHandler;
import com.alrivik.feature.study.edit.sign.edit.single.SingleSignLayer;

import sign.name.SignNamePresenter;

public class SignEditLayerFactory {
    /**
     * Static hook shared by all instances. When InstrumentAPI.support accepts a method's id, the
     * method returns whatever surgeon$dispatch gives for this and its arguments, and skips its own
     * body.
     */
    private static transient ISurgeon $surgeonFlag;
    private final Context context;
    /**
     * Set once in the constructor, and its runtime type alone decides every branch below.
     */
    private final SignNameContext signNameContext;

    public SignEditLayerFactory(Context context, SignNameContext signNameContext) {
        this.signNameContext = signNameContext;
        this.context = context;
    }

    SignEditor createPresenter(@NonNull LifecycleOwner owner, @NonNull SignEditViewModelBase viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (SignEditor) surgeon.surgeon$dispatch("1", new Object[]{this, owner, viewModel});
        }
        if (signNameContext instanceof MultiSignNameContext) {
            return new MultiSignHandler(owner,(MultiSignNameContext) signNameContext,(SignEditViewModel) viewModel);
        } else {
            return new SignNamePresenter(owner, signNameContext, viewModel);
        }
    }

    SignEditListener createEditLayer(@NonNull SignEditViewModelBase viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (SignEditListener) surgeon.surgeon$dispatch("2", new Object[]{this, viewModel});
        }
        if (signNameContext instanceof MultiSignNameContext) {
            return new MultiImageSignLayer(context,(SignEditViewModel) viewModel,(MultiSignNameContext) signNameContext);
        } else {
            return new SingleSignLayer(context, viewModel, signNameContext);
        }
    }


    SignEditViewModelBase createViewModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (SignEditViewModelBase) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        if (signNameContext instanceof MultiSignNameContext) {
            return new SignEditViewModel((MultiSignNameContext) signNameContext);
        } else {
            return new SignNameEditBase(signNameContext);
        }
    }
}
