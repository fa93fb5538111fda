/*
 * Saves a payload from a deep link into one of two fixed folders once the user is logged in.
 * folderType 1 or 2 selects the draw-book or meeting folder fid from QueryFixFolderApi. When no
 * fid is available, the folder is queried by name, and the save continues in the callback or a
 * toast shows if none is found. saveExtToFolder URL-decodes the ext extra and hands it, the parent
 * fid and other extras to FolderSaveHandler.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ResultCallback;
import com.bririlin.scank.feature.asset.handler.QueryFixFolderApi;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.webwindow.injection.jssdk.handler.FolderSaveHandler;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import message.MessageCenter;
import urlcodec.UrlParamEncoder;
import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FixFolderDeepLinkHandler implements DeepLinkHandler {
    @Override
    public boolean handleDeepLink(DeepLink deepLink) {
        // A user who is not logged in only gets the login window; no save is attempted in this
        // call.
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            List<Object> loginParams = new ArrayList<>();
            loginParams.add(false);
            loginParams.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.EntryInfo.CAMERA_ASSET, AccountDefine.SourceInfo.DEEPLINK));
            loginParams.add("2");
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, loginParams);
            return true;
        }
        Map<String, String> extras = (HashMap<String, String>) deepLink.getExtras();
        String fid = null;
        // Any other folderType, including a missing one, leaves fid null. The query branch then
        // uses meeting as the folder name, since only 1 maps to album_painting.
        String folderType = extras.get("folderType");
        if ("1".equals(folderType)) {
            fid = QueryFixFolderApi.INSTANCE.getDrawBookFid();
        } else if ("2".equals(folderType)) {
            fid = QueryFixFolderApi.INSTANCE.getMeetingFid();
        }

        if (!TextUtils.isEmpty(fid)) {
            saveExtToFolder(fid, extras);
        } else {
            String parentFolderName = "1".equals(folderType) ? "album_painting" : "meeting";
            // handleDeepLink returns true whether or not this query finds a fid.
            QueryFixFolderApi.INSTANCE.queryFolder(parentFolderName, new ResultCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    String fid = (String) value;
                    if (TextUtils.isEmpty(fid)) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ExtractLineDraftHandler_c0d45c62), 0);
                    } else {
                        saveExtToFolder(fid, extras);
                    }
                }
            });
        }

        return true;
    }

    private void saveExtToFolder(String fid, Map<String, String> extras) {
        // Returns without action when ext is missing or empty. Decoding or JSON errors are
        // swallowed, so a failed save shows nothing.
        String ext = extras.get("ext");
        if (TextUtils.isEmpty(ext)) {
            return;
        }
        try {
            String decodeString = UrlParamEncoder.urldecode(ext);
            JSONObject input = new JSONObject();
            input.put("ext", decodeString);
            input.put("parentFid", fid);
            // org.json drops a key whose value is null, so missing entry, folderType, importType
            // or function extras are simply absent from the input.
            input.put("entry", extras.get("entry"));
            input.put("folderType", extras.get("folderType"));
            input.put("importType", extras.get("importType"));
            input.put("function", extras.get("function"));
            FolderSaveHandler jsHandler = new FolderSaveHandler();
            jsHandler.handle(input, new EmptyJsApiCallback());
        } catch (Exception ignored) {
        }
    }
}
