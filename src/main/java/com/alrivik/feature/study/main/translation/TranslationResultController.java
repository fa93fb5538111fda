/*
 * Opens the translation result window on request. On MSG_OPEN_TRANSLATE_WINDOW carrying a
 * TranslationMessage, it builds one TranslateViewModel shared by the presenter, the language
 * selector and the window. It then links window and presenter both ways, pushes the window and
 * records an "ocrtranslate" event. Notifications are handled only through the surgeon hook.
 */
package com.alrivik.feature.study.main.translation;

import android.os.Message;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.translation.lang.LangModel;
import com.alrivik.feature.study.main.translation.lang.LangSelector;
import com.alrivik.feature.study.main.translation.view.TransResultWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import tracker.EventTracker;
import app.translation.TranslateViewModel;
import app.translation.TranslationMessage;

public class TranslationResultController extends BaseController {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public void onMessage(int i, Message message) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "1")) {
            if (i == MessageDef.MSG_OPEN_TRANSLATE_WINDOW) {
                Object obj = message.obj;
                // Other message ids, or an object that is not a TranslationMessage, are ignored.
                if (obj instanceof TranslationMessage) {
                    TranslationMessage translationMessage = (TranslationMessage) obj;
                    TranslateViewModel translateViewModel = new TranslateViewModel();
                    TransResultPresenter transResultPresenter = new TransResultPresenter(getWindowManager(), translateViewModel, translationMessage);
                    LangModel langModel = new LangModel();
                    // The selector starts from the source and target languages in the message
                    // options and shares its LangModel with the window built below.
                    LangSelector langSelector = new LangSelector(langModel, translationMessage.getOptions().getSourceLanguage(), translationMessage.getOptions().getTargetLanguage());
                    langSelector.setMessage(translationMessage);
                    langSelector.setViewModel(translateViewModel);
                    // The presenter must exist first, since the window is built on its lifecycle
                    // owner. The window then sends its callbacks to the presenter, which is given
                    // the window in turn before the window is pushed.
                    TransResultWindow transResultWindow = new TransResultWindow(getContext(), translateViewModel, transResultPresenter.getLifecycleOwner(), langModel);
                    transResultWindow.setWindowCallBacks(transResultPresenter);
                    transResultPresenter.setWindow(transResultWindow);
                    getWindowManager().pushWindow(transResultWindow, false);
                    EventTracker.track(EventTracker.buildEvent("ocrtranslate"));
                }
            }
        } else {
            surgeon.surgeon$dispatch("1", new Object[]{this, i, message});
        }
    }

    @Override
    public void onNotification(int i, Message message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, i, message});
        }
    }
}
