/*
 * Drives the AI home window. On construction it fills the shared view model from CMS configuration
 * (option list, quark-man switch, title config) and observes the view model on the window's
 * lifecycle host. A submitted query flows from the query live data through QuarkAiQueryObserver to
 * openQuarkManWithQuery. That method reports the query, loads the deeplink page with fixed window
 * parameters, then posts closing this home window. Back navigation first collapses the input panel
 * and closes the window only when the input is already hidden.
 */
package com.alrivik.feature.quarkai;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.quarkai.model.QuarkAiListCmsData;
import com.alrivik.feature.quarkai.model.QuarkAiTitleConfigCmsData;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import mvp.WindowPresenter;
import aioptions.DefaultOptionsProvider;
import collection.CollectionUtil;
import cms.CmsConfig;
import urlutil.UrlCheckUtil;
import message.MessageCenter;
import arsstate.ArsStateReporter;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuarkAiHomePresenter extends WindowPresenter {

    private final QuarkAiViewModel viewModel;

    public QuarkAiHomePresenter(@NonNull WindowManager2 windowManager, @NonNull QuarkAiViewModel viewModel,
                                @NonNull QuarkAiConfig config) {
        super(windowManager);
        this.viewModel = viewModel;

        // A missing config or an empty list falls back to the built-in defaults, so the options
        // always get a value here.
        CMSMultiData<QuarkAiListCmsData> dataBeans = CMSService.getInstance()
                .getMultiDataConfig("cms_ai_home_options", QuarkAiListCmsData.class);
        if (dataBeans == null || CollectionUtil.isEmpty(dataBeans.getBizDataList())) {
            viewModel.getOptions().setValue(DefaultOptionsProvider.getDefaults());
        } else {
            List<QuarkAiListCmsData> data = dataBeans.getBizDataList();
            for (QuarkAiListCmsData bean : data) {
                // Icons resolve to files inside the downloaded image pack, e.g. pack dir
                // /data/pack and icon a.png give /data/pack/a.png where the separator is "/".
                bean.imagePath = dataBeans.getImagePackSavePath() + File.separator + bean.icon;
            }
            viewModel.getOptions().setValue(data);
        }
        // Defaults to true when the CMS key is absent.
        viewModel.getQuarkManEnabled().setValue(CmsConfig.getBooleanConfig("cms_ai_home_enable_quarkman", true));
        CMSMultiData<QuarkAiTitleConfigCmsData> titleConfig = CMSService.getInstance()
                .getMultiDataConfig("cms_cd_ai_home_title_config", QuarkAiTitleConfigCmsData.class);
        // Only the first title entry is used; without one the title config stays unset and the
        // window keeps its layout's icon and text.
        if (titleConfig != null && !CollectionUtil.isEmpty(titleConfig.getBizDataList())) {
            QuarkAiTitleConfigCmsData data = titleConfig.getBizDataList().get(0);
            if (!TextUtils.isEmpty(data.icon)) {
                data.imagePath = titleConfig.getImagePackSavePath() + File.separator + data.icon;
            }
            viewModel.getTitleConfig().setValue(data);
        }

        viewModel.getAuthorizeStatus().observe(getLifecycleHost(), new AuthorizeStatusObserver(this));
        viewModel.getInputState().observe(getLifecycleHost(), new InputStateObserver(this));
        viewModel.getCloseWindow().observe(getLifecycleHost(), new CloseWindowObserver());
        viewModel.getQueryLiveData().observe(getLifecycleHost(), new QuarkAiQueryObserver(this));
    }

    /**
     * Handles a JS API result: JSON data with code 0, or with no code since optInt defaults to 0,
     * shows the input panel. postValue lets this run off the main thread; null data or bad JSON
     * changes nothing.
     */
    public static void onAuthorizeResult(QuarkAiHomePresenter presenter, JSApiResult result) {
        if (result.getData() != null) {
            try {
                JSONObject json = new JSONObject(result.getData());
                if (json.optInt("code") == 0) {
                    presenter.viewModel.getInputVisible().postValue(true);
                }
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * The load is sent with sendMessageSync and the close is posted to the UI thread afterwards,
     * so closing this window is queued only after the load call returns.
     */
    static void openQuarkManWithQuery(QuarkAiHomePresenter presenter, String query) {
        JSONObject extras = new JSONObject();
        try {
            extras.put("query", query);
        } catch (JSONException ignored) {
        }
        ArsStateReporter.getInstance().report("biz_data@27700df2fb496da9a4e511c601edaaa6", extras);
        WebWindowParams params = new WebWindowParams();
        // The assignment inside the call sets params.url to the flagged deeplink and parses its
        // query into extraParams; the style defaults below are added only when that parse gives no
        // entries.
        params.extraParams = UrlCheckUtil.parseUrlParams(params.url = getQuarkManDeeplink(true));
        if (params.extraParams.size() == 0) {
            params.extraParams.put("BACK_BTN_STYLE", "0");
            params.extraParams.put("TOOLBAR_STYLE", "1");
            params.extraParams.put("qk_enable_gesture", "false");
            params.extraParams.put("LK_CAN_CLOSE_WINDOW_BY_BACK", "1");
            params.extraParams.put("W_EXIT_ANI", "0");
        }
        // Set on both paths, replacing any W_ENTER_ANI parsed from the URL.
        params.extraParams.put("W_ENTER_ANI", "0");
        params.windowType = 1;
        params.topBarVisible = true;
        params.allowScroll = false;
        Map<String, Object> args = new HashMap<>();
        args.put("animate", false);
        params.putObject("route_params", args);
        MessageCenter.getInstance().sendMessageSync(MessageDef.LOAD_URL, 0, 0, params);
        ThreadManager.post(ThreadManager.THREAD_UI, new CloseQuarkAiHomeRunnable());
    }

    public static String getQuarkManDeeplink(boolean withFlag) {
        String deeplink = CmsConfig.getStringConfig("cms_ai_home_quark_man_deeplink",
                "https://assistant.example/?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AIMMERSIVE%401%7COPT%3AN_BAR_BG_MODE%401&uc_param_str=dnntnwvepffrgibijbprsvpidsdicheiutgpnxkp");
        // The suffix starts with "&", so a configured deeplink must already carry a query string,
        // as the default one does.
        return withFlag ? deeplink + "&entry=quark_ai&compass_params=prerender%3A1" : deeplink;
    }

    @Override
    public void onWindowExitEvent(boolean byUser) {
        // The value is null before any input state is set; comparing with Boolean.TRUE treats null
        // as hidden, so back then closes the window.
        if (viewModel.getInputVisible().getValue() == Boolean.TRUE) {
            viewModel.getInputVisible().setValue(false);
        } else {
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_CLOSE_QUARK_AI_HOME_WINDOW, 0, 0, null);
        }
    }
}
