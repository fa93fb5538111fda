/*
 * Opens the two developer pages on request. Each message builds a fresh view, wires it to a new
 * presenter along with the window manager, and starts the presenter.
 */
package com.alrivik.feature.dev;

import android.os.Message;

import com.alrivik.feature.dev.view.DebugInfoView;
import com.alrivik.feature.dev.view.WalleVersionInfoView;
import com.alrivik.feature.wama.WamaManager;
import com.alrivik.ui.base.controller.AbstractController;
import com.ucweb.common.util.msg.MessageDef;

import dk1.DebugInfoPresenter;
import dk1.WalleVersionInfoPresenter;

import java.util.List;

public class DevController extends AbstractController {

    @Override
    public void onMessage(int msg, Message arg) {
        if (msg == MessageDef.MSG_OPEN_DEBUG_INFO_PAGE) {
            DebugInfoView view = new DebugInfoView(getContext());
            DebugInfoPresenter presenter = new DebugInfoPresenter(getContext(), view, getWindowManager());
            // The view must hold its presenter before start, since the view forwards its clicks to
            // the presenter.
            view.setPresenter(presenter);
            presenter.start();
        } else if (msg == MessageDef.MSG_OPEN_WALLE_INFO_PAGE) {
            // The module list is read once when the page opens and is not refreshed afterwards.
            List<String> moduleInfo = WamaManager.getInstance().getAllModules();
            WalleVersionInfoView view = new WalleVersionInfoView(getContext());
            WalleVersionInfoPresenter presenter = new WalleVersionInfoPresenter(view, getWindowManager(), moduleInfo);
            view.setPresenter(presenter);
            presenter.start();
        }
    }

    @Override
    public void onNotification(int msg, Message arg) {

    }
}
