/*
 * Opens the sign-edit screen on request and passes later notifications on to the presenters of
 * open windows. On the open message it builds a layer factory, a view model, a presenter and a
 * window. It picks the titled or the plain window by the context's title flag and pushes that
 * window. It then registers the presenter, which stays registered until the window leaves the view
 * tree.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.os.Message;
import android.view.View;

import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import logging.Logger2;
import app.signedit.handlers.SignEditListenerRegistry;
import app.signedit.handlers.SignEditViewModelBase;

public class SignEditController extends BaseController {
    /**
     * Holds the presenters that receive notifications. A presenter is added when its window opens
     * and removed when that window detaches.
     */
    private final SignEditListenerRegistry mListenerManager = new SignEditListenerRegistry();

    @Override
    public void onDestroy() {
        super.onDestroy();
        mListenerManager.clearListeners();
    }

    @Override
    public void onMessage(int msgId, Message msg) {
        switch (msgId) {
            case MessageDef.MSG_OPEN_SIGN_EDIT_WINDOW:
                // A message whose object is not a sign context is dropped, so no window opens.
                if (!(msg.obj instanceof SignNameContext)) {
                    return;
                }
                final SignNameContext signNameContext = (SignNameContext) msg.obj;
                Logger2.assertTrue(signNameContext.canSign());
                final SignEditLayerFactory signEditLayerFactory = new SignEditLayerFactory(getContext(), signNameContext);
                SignEditViewModelBase signEditViewModel = signEditLayerFactory.createViewModel();
                final SignEditPresenter presenter = new SignEditPresenter(signNameContext, signEditLayerFactory, getWindowManager(), signEditViewModel);
                // The presenter is created before the window because SignEditWindow's constructor
                // already uses it to attach itself and to observe the view model.
                presenter.onCreate();
                ISignEditWindow signEditWindow;
                if (signNameContext.isShowTitle()) {
                    signEditWindow = new SignEditWindowB(getContext(), signNameContext, signEditLayerFactory,
                            presenter, signEditViewModel);
                } else {
                    signEditWindow = new SignEditWindow(getContext(), signNameContext, signEditLayerFactory,
                            presenter, signEditViewModel);
                }
                signEditWindow.setWindowCallBacks(presenter);
                presenter.attachEditWindow(signEditWindow);
                getWindowManager().pushWindow(signEditWindow, false);
                mListenerManager.addListener(presenter);
                signEditWindow.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                        mListenerManager.removeListener(presenter);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotification(int msgId, Message msg) {
        // Notifications are handed to the registry unfiltered, whatever their id.
        mListenerManager.dispatchMessage(msgId, msg);
    }
}
