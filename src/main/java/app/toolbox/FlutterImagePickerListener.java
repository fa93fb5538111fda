/*
 * Turns a list of picked pictures into a request to open a Flutter image view. The picture list is
 * serialized as a JSON string inside a parameter object. That whole object is then URL-encoded as
 * UTF-8 and appended as the qk_params parameter of a fixed address, which is sent with
 * MSG_OPEN_FLUTTER_APP before tool 56 is recorded.
 */
package app.toolbox;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import app.sniffer.tools.RecentToolsManager;
import messaging.MessageBus;
import picturepicker.PictureItem;
import picturepicker.PicturePickerLauncher;

public final class FlutterImagePickerListener implements PicturePickerLauncher.PicturePickerListener {
    public final ToolboxPicViewLauncher launcher;

    public FlutterImagePickerListener(ToolboxPicViewLauncher launcherIn) {
        this.launcher = launcherIn;
    }

    @Override
    public final void onPicturesPicked(List list, String title, String url, int i) {
        MessageBus messageBus = MessageBus.getInstance();
        int messageId = MessageDef.MSG_OPEN_FLUTTER_APP;
        JSONObject params = new JSONObject();
        params.put("web_url", url);
        params.put("title", title);
        String encodedParams = "";
        params.put("query", "");
        params.put("fileName", title);
        params.put("showDownload", Boolean.TRUE);
        params.put("page_entry", "toolbox");
        params.put("source", "toolbox");
        JSONObject viewMode = new JSONObject();
        viewMode.put("immerse", Boolean.TRUE);
        params.put("flutter_view_mode", viewMode);
        JSONArray jSONArray = new JSONArray();
        // The unchecked cast assumes every element is a PictureItem; any other element fails with
        // ClassCastException inside this loop.
        for (PictureItem pictureItem : (List<PictureItem>) list) {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("bigPicCache", pictureItem.bigPicCache);
            jSONObject.put("copyright", "0");
            jSONObject.put("imageWidth", Integer.valueOf(pictureItem.width));
            jSONObject.put("imageHeight", Integer.valueOf(pictureItem.height));
            jSONArray.add(jSONObject);
        }
        // data_list holds a string, not a nested array, so the receiver gets JSON inside JSON. Two
        // pictures, for example, give a string like [{...},{...}], which is escaped again when
        // params is serialized.
        params.put("data_list", JSON.toJSONString(jSONArray));
        try {
            // Every Java platform must support UTF-8, so the catch below is not expected to run.
            encodedParams = URLEncoder.encode(params.toJSONString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // keeps the empty parameter value
        }
        messageBus.sendMessage(messageId, 0, 0,
                URLUtil.addParam("http://www.browser.example?qk_tech=flutter&qk_biz=image_pickers&qk_module=photo_image_pickers",
                "qk_params", encodedParams, true));
        RecentToolsManager.saveUseTool(56);
    }
}
