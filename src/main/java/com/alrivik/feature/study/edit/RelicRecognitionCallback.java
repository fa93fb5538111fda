/*
 * Edit-request callback that applies or rolls back relic recognition arguments in the window
 * manager's edit context; onResult does nothing. onSuccess restores the previous arguments, or
 * clears them when there are none, and sets the page controller's relic_recognition flag to false.
 * onFailure stores the new arguments, pushes them to every page, may post a center toast, and sets
 * that flag to true.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;
import com.alrivik.feature.study.paper.RelicRecognitionArgs;

import app.relic.RelicLog;

public class RelicRecognitionCallback implements EditRequestCallback {
    final RelicRecognitionArgs oldArgs;
    final RelicRecognitionArgs newArgs;
    final CyleRioWindowManager manager;
    final boolean wasEnabled;

    RelicRecognitionCallback(CyleRioWindowManager manager, RelicRecognitionArgs newArgs, boolean wasEnabled, RelicRecognitionArgs oldArgs) {
        this.manager = manager;
        this.newArgs = newArgs;
        this.wasEnabled = wasEnabled;
        this.oldArgs = oldArgs;
    }

    @Override
    public void onSuccess(@NonNull EditUpdateRequest request) {
        RelicLog.logInfo("applyRelicRecognition onAbandon failed");
        // A null old value clears the arguments in the edit context. A non-null one is only posted
        // to the toolbar origin state, and the context's arguments are left unchanged.
        if (oldArgs == null) {
            CyleRioWindowManager.getEditContext(manager).setRelicArgs(null);
        } else {
            CyleRioWindowManager.getViewModel(manager).getToolbarFlags().getOriginState().postValue(oldArgs);
        }
        // The page controller can be null, so the flag is set only when it is present. It is
        // fetched again for the call.
        if (CyleRioWindowManager.getEditContext(manager).getPageController() != null) {
            CyleRioWindowManager.getEditContext(manager).getPageController()
                    .setFlag("relic_recognition", false);
        }
    }

    @Override
    public void onFailure(@NonNull EditUpdateRequest request) {
        CyleRioContext context = CyleRioWindowManager.getEditContext(manager);
        // The context's arguments are set before every page is updated with the same new
        // arguments.
        context.setRelicArgs(newArgs);
        CyleRioWindowManager.updateAllPageRelics(manager, newArgs);
        RelicLog.logInfo("applyRelicRecognition onEnqueue success");
        // The toast is posted only when wasEnabled is false. Its suffix is chosen by
        // newArgs.getOrigin(): true picks 关闭, false picks 开启.
        if (!wasEnabled) {
            CyleRioWindowManager.getViewModel(manager).getCenterToastEvent().post(
                    "手迹识别功能已" + (newArgs.getOrigin() ? "关闭" : "开启"));
        }
        if (CyleRioWindowManager.getEditContext(manager).getPageController() != null) {
            CyleRioWindowManager.getEditContext(manager).getPageController()
                    .setFlag("relic_recognition", true);
        }
    }

    @Override
    public void onResult(boolean success, EditUpdateRequest request, ErrorReason reason) {

    }
}
