/*
 * Turns an external share or open intent into an import page. handleImport claims only bundles
 * whose "alias" is ASR_EXTERNAL_IMPORT and puts login ahead of the work. dispatchAction forwards
 * SEND, VIEW and SEND_MULTIPLE intents to dispatchIntent. dispatchIntent first lets
 * DefaultOpenInterceptHelper handle the intent, and otherwise posts an ImportPermissionRunnable
 * after 100 ms. importList and importFile feed openImportPage, which packs file paths into a JSON
 * payload and asks MessageCenter to open the page built from it.
 */
package app.asr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.defaultopen.DefaultOpenInterceptHelper;
import com.alrivik.feature.personal.mianpage.LoginDialogParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;
import app.download.DownloadUtils;
import params.JsonParamWrapper;
import messaging.MessageCenter;

/**
 * 外部导入入口 Helper：处理第三方应用分享或打开的文件，并打开导入列表页。
 */
public class AsrImportHelper {
    /**
     * The raw list goes straight to openImportPage, which reads each element as a path string. An
     * empty list still opens the page, with no items.
     */
    public static void importList(List list) {
        openImportPage(list);
    }

    /**
     * Wraps one path in a one-element list so a single file takes the same route as importList.
     */
    public static void importFile(String path) {
        final List<String> list = new ArrayList<>();
        list.add(path);
        openImportPage(list);
    }

    private static void dispatchIntent(Intent intent) {
        Activity activity = DefaultOpenInterceptHelper
                .getAliveActivity(AppContextHolder.getTopContext());
        // When the intercept helper reports the intent as handled, the flow stops here and no
        // runnable is posted.
        boolean jsHandled = DefaultOpenInterceptHelper.handleSampleOpen(activity, intent, null, false);
        if (jsHandled) {
            return;
        }
        // The ImportPermissionRunnable receives the whole intent and runs 100 ms later through
        // ThreadManager.
        ThreadManager.postDelayed(2, new ImportPermissionRunnable(intent), 100);
    }

    private static void dispatchAction(Intent intent, String action) {
        // Actions match without regard to case, and all three get the same handling. Any other
        // action, including null, is dropped without any message.
        if (Intent.ACTION_SEND.equalsIgnoreCase(action)) {
            dispatchIntent(intent);
        } else if (Intent.ACTION_VIEW.equalsIgnoreCase(action)) {
            dispatchIntent(intent);
        } else if (Intent.ACTION_SEND_MULTIPLE.equalsIgnoreCase(action)) {
            dispatchIntent(intent);
        }
    }

    /**
     * Returns true whenever the alias matches, even while login is pending or the action is
     * ignored, so the caller treats the intent as consumed. Returns false for a null bundle or any
     * other alias.
     */
    public static boolean handleImport(Intent intent, Bundle data) {
        if (data != null) {
            String alias = data.getString("alias");
            boolean hit = "ASR_EXTERNAL_IMPORT".equalsIgnoreCase(alias);
            if (hit) {
                // The action is read once here, so the login callback dispatches with the value
                // captured now.
                final String action = intent.getAction();
                if (!AccountManager.getInstance().isLogin()) {
                    // 未登录时先拉起登录窗口，登录后再继续分发
                    LoginDialogParams params = new LoginDialogParams();
                    params.setCancelable(false);
                    params.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                            AccountDefine.EntryInfo.ASR_IMPORT, AccountDefine.SourceInfo.ASR_IMPORT));
                    params.setScene("2");
                    // The window cannot be cancelled, and dispatch continues only when this
                    // callback runs after login.
                    params.setLoginCallback(() -> dispatchAction(intent, action));
                    MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, params);
                } else {
                    dispatchAction(intent, action);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Builds
     * {"flutter_view_mode":{"immerse":true},"action":"import_list","items":[...],"statParams":{...}}
     * and serializes it. It then wraps the text with JsonParamWrapper and attaches it as the
     * qk_params query parameter before sending MSG_OPEN_FLUTTER_APP.
     */
    private static void openImportPage(List<String> fileList) {
        JSONObject object = new JSONObject();
        JSONObject flutterViewMode = new JSONObject();
        flutterViewMode.put("immerse", true);
        object.put("flutter_view_mode", flutterViewMode);

        JSONArray items = new JSONArray();
        if (!fileList.isEmpty()) {
            for (String value : fileList) {
                JSONObject item = new JSONObject();
                item.put("file_path", value);
                String type = DownloadUtils.getInstance().getMimeType(value);
                // The extract check runs first, so a file matching both tests gets extract_audio.
                // A file matching neither is still listed, carrying only file_path.
                if (DownloadUtils.isExtractAudio(type, value)) {
                    item.put("item_action", "extract_audio");
                } else if (DownloadUtils.isImportAudio(type, value)) {
                    item.put("item_action", "import_audio");
                }
                items.add(item);
            }
        } else {
            // The stat is reported, but the page still opens with an empty items array.
            AsrNoteStats.reportImportResult("import_list", "", "no_file_match");
        }
        object.put("action", "import_list");
        object.put("items", items);
        JSONObject statParams = new JSONObject();
        statParams.put("entry", "third_app");
        statParams.put("is_third_app", "1");
        object.put("statParams", statParams);

        String jsonText = object.toJSONString();
        String importUrl = URLUtil.addParamToUrl(
                "https://www.cloudapp.example/?qk_biz=cloud_disk&qk_tech=flutter&qk_module=/clouddrive/asr_main_list", "qk_params",
                JsonParamWrapper.wrap(jsonText), true);
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, importUrl);
    }
}
