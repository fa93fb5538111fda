/*
 * Builds a page parameter map from a list of local file paths and loads a cloud-drive page through
 * the message bus, choosing the target by action. For "send_to_pc" the file entries go under
 * params.query.file_data for the group page; for "nearby" they go under files_data with
 * transfer_type "nearby" for the mutual-transport page. Both variants request immersive view mode,
 * tag the entry as sys_panel, serialize the map with fastjson, URL-encode it into qk_params, and,
 * when the cloud-drive feature is enabled, dismiss all MutualPCMessageManager dialogs afterwards.
 * Any other action does nothing.
 */
package com.alrivik.feature.clouddrive.tornevo;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.filetype.FileExtensionSets;
import codec.UrlCodec;
import messaging.MessageBus;

/**
 * Packages the given file paths into page parameters and opens either the send-to-PC page
 * or the nearby transfer page, depending on the action.
 */
public final class SendFilesToPageRunnable implements Runnable {

    public final String action;
    /**
     * Raw list expected to hold String paths; the loops cast each element, so a non-String element
     * throws ClassCastException.
     */
    public final List files;

    public SendFilesToPageRunnable(String action, List files) {
        this.action = action;
        this.files = files;
    }

    @Override
    public final void run() {
        // Each action is compared by calling equals on the literal, so a null action matches
        // neither branch and nothing happens.
        if ("send_to_pc".equals(action)) {
            List fileDataList = new ArrayList();
            for (String filePath : (List<String>) files) {
                // File.length() returns 0 for a path that does not exist, so a missing file is
                // still listed, with size 0, rather than skipped.
                File file = new File(filePath);
                String fileName = file.getName();
                long fileSize = file.length();
                // The file type is sent as the numeric value of the type FileExtensionSets
                // reports, not as a name.
                int fileType = FileExtensionSets.getFileType(file).value;
                Map fileInfo = new HashMap();
                fileInfo.put("file_path", filePath);
                fileInfo.put("file_name", fileName);
                fileInfo.put("size", fileSize);
                fileInfo.put("file_type", fileType);
                fileDataList.add(fileInfo);
            }
            Map sendToPcInfoMap = new HashMap();
            Map params = new HashMap();
            params.put("action", "send_to_pc");
            {
                Map query = new HashMap();
                query.put("file_data", fileDataList);
                params.put("query", query);
            }
            sendToPcInfoMap.put("params", params);
            {
                Map flutterViewMode = new HashMap();
                flutterViewMode.put("immerse", true);
                sendToPcInfoMap.put("flutter_view_mode", flutterViewMode);
            }
            {
                Map statParams = new HashMap();
                statParams.put("view_entry", "sys_panel");
                sendToPcInfoMap.put("statParams", statParams);
            }
            WebWindowParams windowParams = new WebWindowParams();
            // The JSON is URL-encoded so its braces and quotes survive inside the qk_params query
            // value; the full URL goes into tabId of the window params.
            String url = "https://www.app.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/group/main&qk_params=" + UrlCodec.encode(JSON.toJSONString(sendToPcInfoMap));
            windowParams.tabId = url;
            windowParams.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_17;
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, windowParams);

            if (CloudDriveHelper.isEnabled()) {
                MutualPCMessageManager.dismissAllDialogs();
            }
        } else if ("nearby".equals(action)) {
            List fileDataList = new ArrayList();
            for (String filePath : (List<String>) files) {
                File file = new File(filePath);
                String fileName = file.getName();
                long fileSize = file.length();
                int fileType = FileExtensionSets.getFileType(file).value;
                Map fileInfo = new HashMap();
                fileInfo.put("file_path", filePath);
                fileInfo.put("file_name", fileName);
                fileInfo.put("size", fileSize);
                fileInfo.put("file_type", fileType);
                fileDataList.add(fileInfo);
            }
            Map sendToPcInfoMap = new HashMap();
            // The nearby variant puts the list at the top level under files_data, unlike the
            // nested params.query.file_data of send_to_pc.
            sendToPcInfoMap.put("files_data", fileDataList);
            {
                Map flutterViewMode = new HashMap();
                flutterViewMode.put("immerse", true);
                sendToPcInfoMap.put("flutter_view_mode", flutterViewMode);
            }
            sendToPcInfoMap.put("transfer_type", "nearby");
            {
                Map statParams = new HashMap();
                statParams.put("view_entry", "sys_panel");
                sendToPcInfoMap.put("statParams", statParams);
            }
            WebWindowParams windowParams = new WebWindowParams();
            String url = "https://www.app.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/mutual_transport/main&qk_params=" + UrlCodec.encode(JSON.toJSONString(sendToPcInfoMap));
            windowParams.tabId = url;
            windowParams.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_17;
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, windowParams);

            if (CloudDriveHelper.isEnabled()) {
                MutualPCMessageManager.dismissAllDialogs();
            }
        }
    }
}
