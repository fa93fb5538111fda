/*
 * Implements the home page view callbacks on top of an account model, where only the VIP click has
 * behaviour. On that click it reads the login state. If the user is logged out, it posts a message
 * asking for the personal login window. Otherwise it posts a message that loads the VIP purchase
 * URL in a web window. Either way it then records the click with the login outcome. The other
 * callbacks do nothing, and onWindowKeyEvent returns false for every key.
 */
package app.home.main;

import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.bririlin.scank.feature.asset.model.SimilarAssetsData;
import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.search.SearchData;
import com.meltabex.homepage.model.search.SearchItem;
import com.meltabex.homepage.model.topbanner.SKTopBannerData;
import com.meltabex.homepage.model.topbanner.SKTopBannerItem;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;
import com.alrivik.feature.study.main.util.FileCopyResult;
import com.alrivik.feature.study.userop.UserOpStats;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;

import locator.BaseView;
import lu.AssetBatchRunnable;
import lu.IAccountPresenter;
import messaging.MessageBus;
import app.scan.ScanImportItem;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePresenter implements HomeView {

    /**
     * onVipClick casts this model to AssetBatchRunnable, so the instance passed in must be one or
     * the click throws ClassCastException.
     */
    private final IAccountPresenter model;

    public HomePresenter(IAccountPresenter model, SKHomeWindowContext skHomeGlobalContext) {
        this.model = model;
    }

    @Override
    public void onTopBannerShown(@NonNull SKTopBannerData data, @NonNull SKTopBannerItem item) {

    }

    @Override
    public void onGuideDismissed(@NonNull ScanImportItem item) {

    }

    @Override
    public void onPageShown(com.meltabex.homepage.HomePresenter presenter) {

    }

    @Override
    public void onHandleMessage(int msgId, Message msg) {

    }

    @Override
    public void onReceiveParams(HashMap map) {

    }

    @Override
    public void onDisplayChanged(DisplayMetrics displayMetrics) {

    }

    @Override
    public void onPageHidden(com.meltabex.homepage.HomePresenter presenter) {

    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int key, KeyEvent event) {
        // False leaves every key event unhandled by this presenter.
        return false;
    }

    @Override
    public void onWindowPop() {

    }

    @Override
    public void onPresenterAttached(BaseView view) {

    }

    @Override
    public void onPageResumed() {

    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onVipClick() {
        // Only UNLOGGED takes the login branch; every other login state goes to the purchase page.
        if (((AssetBatchRunnable) model).getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            // Message payload, in order: false, the AccountDefine built below with source
            // sk_main_page, and the string "2".
            ArrayList<Object> arrayList = new ArrayList<>();
            arrayList.add(false);
            AccountDefine.LoginSource loginSource = new AccountDefine.LoginSource("sk_main_page");
            arrayList.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                    loginSource, AccountDefine.BindSource.OTHERS));
            arrayList.add("2");
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, arrayList);
            // False records a VIP click made while logged out.
            UserOpStats.statVipIconClick(false);
        } else {
            // The purchase URL for the homepage icon entry point becomes the tab id of the web
            // window.
            String tabId = CameraVipPurchasePanelManager.getPurchaseUrl("meltabex_homepage_icon");
            WebWindowParams webWindowParams = new WebWindowParams();
            webWindowParams.tabId = tabId;
            webWindowParams.needRestore = true;
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
            // True records a VIP click made while logged in.
            UserOpStats.statVipIconClick(true);
        }
    }

    @Override
    public void onNaviClick() {

    }

    @Override
    public void onSearchClick(SearchData searchModel, SearchItem searchItem) {

    }

    @Override
    public void onSimilarAssets(SimilarAssetsData data) {

    }

    @Override
    public void onOptionSelected(FileCopyResult result) {

    }

    @Override
    public void onTopBannerClicked(@NonNull SKTopBannerData data, @NonNull SKTopBannerItem item) {

    }

}
