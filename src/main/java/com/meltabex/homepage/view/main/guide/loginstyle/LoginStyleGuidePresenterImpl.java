/*
 * Coordinates the login guide: it owns a GuideAdapter, builds a title view on demand, and pushes
 * each new data source to both. Clicking the title while not logged in posts a message asking for
 * the personal login window, and records start and finish click stats through LoginStatHelper.
 * setDataSource may come before or after getTitleView, because the stored source is applied to the
 * title view whenever it is created.
 */
package com.meltabex.homepage.view.main.guide.loginstyle;

import android.content.Context;
import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.meltabex.homepage.HomePresenter;
import com.meltabex.homepage.view.main.asset.AssetSelectionListener;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.ucweb.common.util.msg.MessageDef;

import app.account4.AssetCollection;
import app.account4.AssetSource;
import app.account4.LoginStateHolder;

import java.util.ArrayList;

import login.LoginManager;

import stat.LoginStatHelper;

import messaging.MessageBus;

public class LoginStyleGuidePresenterImpl implements GuidePresenter {
    private static transient ISurgeon $surgeonFlag;
    private final LoginManager loginManager;
    private final GuideAdapter adapter;
    private final Context context;
    private final AssetSelectionListener assetHelper;
    private SKGuideTitleView titleView;
    private LoginStateHolder<LoginGuideState> dataSource;
    private HomePresenter homeCallback;

    public LoginStyleGuidePresenterImpl(Context context, AssetSelectionListener assetHelper, LoginManager loginManager) {
        this.context = context;
        this.assetHelper = assetHelper;
        this.loginManager = loginManager;
        // The adapter gets this presenter at once, so views it creates later are wired back here.
        adapter = new GuideAdapter();
        adapter.setPresenter2(this);
    }

    @Override
    public AssetSource<LoginGuideState> getTitleView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (AssetSource) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        // Built on the first call and reused after that; it picks up whatever source setDataSource
        // stored, which may still be null.
        if (titleView == null) {
            titleView = new SKGuideTitleView(context);
            titleView.setDataSource(dataSource);
            titleView.setOnClickListener(this::handleClick);
        }
        return titleView;
    }

    private void handleClick(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // The login state is the camera account manager's. A click while logged in
        // does nothing.
        if (CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.LOGGED) {
            // startLogin checks the state again before sending the request; the finish stat is
            // recorded right after it returns.
            startLogin();
            LoginStatHelper.finishLoginClick(assetHelper);
        }
    }

    private void startLogin() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        if (CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.LOGGED) {
            // The payload goes in this order: false, then an AccountDefine with default style,
            // message call method, entry sk_main_page and home sub-entry, then "2".
            ArrayList<Object> objects = new ArrayList<>();
            objects.add(false);
            objects.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                    new AccountDefine.Entry("sk_main_page"), AccountDefine.SubEntry.HOME));
            objects.add("2");
            // Both int arguments are 0; the login window is requested over the message bus rather
            // than by a direct call.
            MessageBus.getInstance().send(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, objects);
            LoginStatHelper.startLoginClick(assetHelper);
        }
    }

    @Override
    public AssetCollection<LoginGuideState> getAdapter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (AssetCollection) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return adapter;
    }

    public void setHomeCallback(HomePresenter callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, callback});
            return;
        }
        this.homeCallback = callback;
    }

    public void setDataSource(LoginStateHolder<LoginGuideState> dataSource) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, dataSource});
            return;
        }
        this.dataSource = dataSource;
        // The adapter replaces its items and notifies its load listener.
        adapter.setData(dataSource);
        // A title view that is not built yet receives this source later, in getTitleView.
        if (titleView != null) {
            titleView.setDataSource(dataSource);
        }
    }
}
