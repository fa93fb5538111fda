/*
 * Starts a document-conversion file picker from a deep link. handleDeepLink reads sourceType,
 * targetType, maxFilecount and entry from the JSON params and, when targetType is present, calls
 * startDocConversion. That method attaches observers for picked files and WeChat URL lists, both
 * sharing one DocConversionState, and sends MSG_PICK_COMMON_FILE with the picker configuration.
 * Two static helpers gate other work. ensureLoggedIn gates it on login, and convertWithMemberCheck
 * gates it on membership.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bririlin.browser.R;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.cameraasset.docconversion.DocConversionState;
import com.alrivik.feature.study.livedata.ActionLiveData;
import com.alrivik.feature.study.main.member.MemberUtils;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.alrivik.feature.deeplink.handler.FilePickerObserver;
import com.alrivik.feature.deeplink.handler.WechatListObserver;
import com.alrivik.feature.deeplink.handler.LoadingUtils;
import com.alrivik.feature.deeplink.handler.RunnableCallbackAdapter;

import livedata.ObservableValue;
import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;
import message.MessageCenter;
import login.AccountLoginHelper;
import login.LoginStateListener;
import appcontext.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DocConversionDeepLinkHandler implements DeepLinkHandler {

    /**
     * Logged-in users run onLoggedIn at once. Otherwise the login window opens and a listener
     * waits for the outcome. On success, onLoggedIn is wrapped in RunnableCallbackAdapter and
     * passed to refreshMemberInfo with 3000 and doc_conversion. On cancel, onCancel runs. Either
     * way the listener removes itself, so a later login does not fire it again.
     */
    public static void ensureLoggedIn(@NonNull Runnable onLoggedIn, @NonNull Runnable onCancel) {
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            List<Object> loginParams = new ArrayList<>();
            loginParams.add(false);
            loginParams.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.EntryInfo.DOC_CONVERSION, AccountDefine.SourceInfo.DEEPLINK));
            loginParams.add("2");
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, loginParams);
            AccountLoginHelper.getInstance().addListener(new LoginStateListener() {
                @Override
                public void onLoginSuccess() {
                    MemberUtils.refreshMemberInfo(new RunnableCallbackAdapter(onLoggedIn), 3000, "doc_conversion");
                    AccountLoginHelper.getInstance().removeListener(this);
                }

                @Override public void onLoginCancel() {
                    onCancel.run();
                    AccountLoginHelper.getInstance().removeListener(this);
                }

                // 以下监听事件不关注
                @Override public void onAuthSuccess() {}
                @Override public void onLogout() {}
                @Override public void onTokenExpired() {}
                @Override public void onUserInfoUpdate() {}
                @Override public void onAccountSwitch() {}
            });
        } else {
            onLoggedIn.run();
        }
    }

    private void startDocConversion(
            int maxCount,
            String entry,
            String sourceType,
            String targetType,
            @NonNull Map<String, Object> extras
    ) {
        // Both observers receive the same DocConversionState, extras map and targetType. The state
        // also travels inside extras as request_param.
        final ActionLiveData callback = new ObservableValue<>();
        final MutableLiveData fileSizeCallback = new MutableLiveData<>();
        final MutableLiveData filePathCallback = new MutableLiveData<>();
        final LiveData urlListCallback = new MutableLiveData<>();
        final DocConversionState state = new DocConversionState();
        state.targetType = targetType;

        extras.put("request_param", state);
        extras.put("entry", entry);
        callback.observeAction(new FilePickerObserver(state, extras, targetType));
        // observeForever has no lifecycle owner, so this observer stays registered until
        // removeObserver is called.
        urlListCallback.observeForever(new WechatListObserver(state, extras, targetType));

        // params is a shallow copy taken after request_param and entry are added to extras, so the
        // picker receives both. Later puts into either map do not show in the other.
        Map<String, Object> params = new HashMap<>(extras);
        params.put("callback", callback);
        params.put("urlListCallback", urlListCallback);
        params.put("fileSizeCallback", fileSizeCallback);
        params.put("filePathCallBack", filePathCallback);
        params.put("selectFileMode", true);
        params.put("enableFileLimit", true);
        params.put("multiFileFilter", true);
        params.put("wxImportEnable", true);
        // Picture import is enabled only when sourceType contains pic, as the default
        // pdf|word|excel|ppt|pic does.
        params.put("imgImportEnable", sourceType.contains("pic"));
        params.put("maxCount", maxCount);
        params.put("entry", entry);
        params.put("maxFileCount", maxCount);

        // This step removes pic and the target type from the source list, then tidies the
        // separators. For example, with the default source and target pdf: removing pic gives
        // pdf|word|excel|ppt|. Removing pdf gives |word|excel|ppt|, and each doubled bar becomes
        // one. Stripping one leading and one trailing bar then gives word|excel|ppt.
        final String fileFilter = sourceType.replace("pic", "").replace(targetType, "").replaceAll("\\|\\|", "|");
        String name = fileFilter.startsWith("|") ? fileFilter.substring(1, fileFilter.length()) : fileFilter;
        name = name.endsWith("|") ? name.substring(0, name.length() - 1) : name;
        params.put("fileFilter", name);

        params.put("hideTitleBarRightBtn", true);
        params.put("title", ResourceUtil.getString(R.string.sk_select_file));
        params.put("importTxt", ResourceUtil.getString(R.string.sk_start_convert));
        params.put("importRightBtnType", 1);

        MessageCenter.getInstance().sendMessage(MessageDef.MSG_PICK_COMMON_FILE, 0, 0, params);
    }

    /**
     * Members run afterIsMember directly. Non-members see a member dialog whose feature key comes
     * from sourceType, and LoadingUtils receives both callbacks. For example, word gives wordform,
     * while any unlisted value, including a combined list such as pdf|word, gives convert.
     */
    public static void convertWithMemberCheck(String sourceType, @NonNull Runnable afterIsMember, @NonNull Runnable afterNotMember) {
        if (!MemberUtils.isMember()) {  // 非会员
            String feature;
            switch (sourceType) {
                case "pdf":
                    feature = "PDF";
                    break;
                case "pic":
                    feature = "pic";
                    break;
                case "word":
                    feature = "wordform";
                    break;
                case "excel":
                    feature = "table";
                    break;
                default:
                    feature = "convert";
                    break;
            }
            MemberUtils.showMemberDialog(AppContextHolder.getContext(), sourceType, feature, new LoadingUtils(afterIsMember, afterNotMember));
        } else {
            afterIsMember.run();
        }
    }

    @Override
    public boolean handleDeepLink(DeepLink deepLink) {
        try {
            String data = deepLink.getParams();
            if (TextUtils.isEmpty(data)) {
                return false;
            }

            JSONObject param = new JSONObject(data);
            String sourceType = param.optString("sourceType", "pdf|word|excel|ppt|pic");
            String targetType = param.optString("targetType", "");
            int maxCount = param.optInt("maxFilecount", 30);
            String entry = param.optString("entry", "default");

            if (TextUtils.isEmpty(targetType)) {
                return false;
            }
            // A fresh mutable map is passed because startDocConversion writes request_param and
            // entry into it.
            startDocConversion(maxCount, entry, sourceType, targetType, new HashMap<>());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
