/*
 * Opens a camera asset folder from a deep link once the user is logged in; a user who is not
 * logged in gets the personal login window instead. The folder_type extra picks one of three fixed
 * folders, whose fid comes from QueryFixFolderApi. Without a known folder_type, the fid and
 * fileName extras are used. A fixed folder is opened by dispatching a global Flutter event
 * carrying its tab source. The fallback builds a sub_file_dir Flutter page URL and sends it
 * through MessageCenter. Every path returns true.
 */
package com.alrivik.feature.deeplink.handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.bririlin.scank.ScankHolder;
import com.bririlin.scank.feature.asset.handler.QueryFixFolderApi;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.flutter.FlutterViewManager;
import com.alrivik.feature.study.main.organize.PhotoOrganizeConfig;
import com.alrivik.feature.study.shareexport.ShareExportHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import message.MessageCenter;
import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetFolderDeepLinkHandler implements DeepLinkHandler {

    @Override
    public boolean handleDeepLink(DeepLink deepLink) {
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            List<Object> loginParams = new ArrayList<>();
            loginParams.add(false);
            loginParams.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.EntryInfo.CAMERA_ASSET, AccountDefine.SourceInfo.DEEPLINK));
            loginParams.add("2");
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, loginParams);
            // Returning here ends this call; the folder is not opened by this invocation.
            return true;
        }
        String fid;
        String fileName;
        String tabSource;
        int folderType;

        // The cast requires getExtras() to return a non-null HashMap; any other map type throws
        // ClassCastException.
        Map<String, String> extras = (HashMap<String, String>) deepLink.getExtras();
        String folderName = extras.get("folder_type");
        // Each fixed folder maps to a display name, a fid, a tabSource and a folderType from 1 to
        // 3. For example, meeting gives tabSource meeting_record and folderType 2.
        if ("draw_book".equals(folderName)) {
            fileName = ResourceUtil.getString(R.string.AssetFolderOpenHandler_9eac57e4);
            fid = QueryFixFolderApi.INSTANCE.getDrawBookFid();
            tabSource = "assets_picalbum";
            folderType = 1;
        } else if ("meeting".equals(folderName)) {
            fileName = ResourceUtil.getString(R.string.AssetFolderOpenHandler_8898e83c);
            fid = QueryFixFolderApi.INSTANCE.getMeetingFid();
            tabSource = "meeting_record";
            folderType = 2;
        } else if ("question_paper".equals(folderName)) {
            fileName = ResourceUtil.getString(R.string.AssetFolderOpenHandler_62e817fe);
            fid = QueryFixFolderApi.INSTANCE.getFolderFid("question_paper");
            tabSource = "examination_paper";
            folderType = 3;
        } else {
            // A missing or unknown folder_type reads fid and fileName straight from the extras,
            // and either may be null. It sets folderType 0 and tabSource scan_file, the only value
            // that reaches the page-URL path below.
            fid = extras.get("fid");
            fileName = extras.get("fileName");
            folderType = 0;
            tabSource = "scan_file";
        }

        // Fixed folders skip the page URL. Their tab source is the payload of
        // UCEVT_Global_OpenLatestPage, for example {"tabSource":"meeting_record"}, sent through
        // dispatchEventSafely.
        if (!tabSource.equals("scan_file")) {
            ScankHolder.getInstance().getExportProvider();
            ShareExportHelper shareExportHelper = new ShareExportHelper();
            shareExportHelper.setTabSource(tabSource);
            JSONObject params = new JSONObject();
            params.put("tabSource", tabSource);
            FlutterViewManager.getInstance().dispatchEventSafely("UCEVT_Global_OpenLatestPage", params.toJSONString());
            return true;
        }

        // source falls back to assets_scan when the extra is absent.
        String source = extras.get("source");
        if (source == null) {
            source = "assets_scan";
        }

        // dirLevelList holds one root step for this folder and is stored as a JSON string inside
        // params. It is therefore serialized twice: once as a string value, then again with the
        // whole params object.
        JSONArray stepInfoArray = new JSONArray();
        JSONObject rootStep = new JSONObject();
        rootStep.put("fid", fid);
        rootStep.put("isRootPage", true);
        rootStep.put("fileName", fileName);
        rootStep.put("folderType", folderType);
        stepInfoArray.add(rootStep);

        JSONObject params = new JSONObject();
        params.put("fid", fid);
        params.put("fileName", fileName);
        params.put("tabSource", tabSource);

        params.put("isGridView", false);

        params.put("isMove", false);
        params.put("isCopy", false);
        params.put("isFromEdit", false);
        params.put("folderType", folderType);
        params.put("isEnablePhotoOrganize", PhotoOrganizeConfig.getInstance().isEnabled());
        params.put("scan_king_tab", "tool");
        params.put("entry", extras.get("entry"));
        params.put("source", source);
        params.put("dirLevelList", stepInfoArray.toJSONString());

        // window_mode is sent as an empty object, while flutter_view_mode sets immerse.
        JSONObject windowMode = new JSONObject();
        JSONObject flutterViewMode = new JSONObject();
        flutterViewMode.put("immerse", true);
        params.put("window_mode", windowMode);
        params.put("flutter_view_mode", flutterViewMode);
        String pageUrl = "https://www.app.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=sub_file_dir";
        // The single-argument URLEncoder.encode uses the platform default charset. The encoded
        // JSON becomes the qk_params query value.
        String params2 = URLEncoder.encode(params.toJSONString());
        pageUrl = URLUtil.appendParam(pageUrl, "qk_params", params2, true);
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, pageUrl);
        return true;
    }
}
