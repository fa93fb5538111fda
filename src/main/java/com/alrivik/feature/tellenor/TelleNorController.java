package com.alrivik.feature.tellenor;

import android.content.Context;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alrivik.ui.base.controller.BaseController;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.ucweb.common.util.msg.MessageDef;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.quanetix.TelleNorKeys;
import app.tellenor.TelleNorInitializer;
import app.tellenor.UploadServiceConnector;
import appcontext.AppContextHolder;
import messaging.MessageBus;

/**
 * The cloud note. MSG_SAVE_2_CLOUD_NOTE saves a picture to it: the message carries the page's
 * request (JSON) with the local file in "save_path"; the file is uploaded in the cloud note's
 * upload session, with the rest of the request (the target folder "pdir_fid", the "source" and so
 * on) as the record's meta info, and its progress goes out as the cloud note's JS events.
 * MSG_CLOUD_NOTE_OPEN_ARCAMERA opens the camera window for the note with the params it carries.
 */
public class TelleNorController extends BaseController {

    private static final String KEY_SAVE_PATH = "save_path";

    @Override
    public void onMessage(int what, Message msg) {
        if (msg == null) {
            return;
        }
        if (what == MessageDef.MSG_SAVE_2_CLOUD_NOTE) {
            if (msg.obj instanceof JSONObject) {
                saveToCloudNote((JSONObject) msg.obj);
            }
        } else if (what == MessageDef.MSG_CLOUD_NOTE_OPEN_ARCAMERA) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_STUDY_CAMERA_WINDOW, 0, 0, msg.obj);
        }
    }

    private void saveToCloudNote(JSONObject request) {
        String path = request.optString(KEY_SAVE_PATH);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        Context context = getContext() != null ? getContext() : AppContextHolder.getContext();
        TelleNorInitializer.init(context);
        final String sessionId = TelleNorKeys.getSourceTag();
        final List<FileUploadRecord> records = Collections.singletonList(buildRecord(sessionId, file, request));
        UploadServiceConnector.getInstance().runWhenConnected(service -> {
            try {
                service.createTasks(sessionId, new ArrayList<>(records));
                service.startTask(sessionId);
            } catch (RemoteException e) {
                // The upload service went away; the picture stays on the device.
            }
        });
    }

    private static FileUploadRecord buildRecord(String sessionId, File file, JSONObject request) {
        FileUploadRecord record = new FileUploadRecord();
        record.setRecordId(UUID.randomUUID().toString());
        record.setSessionId(sessionId);
        record.setFilePath(file.getAbsolutePath());
        record.setLocalFileName(file.getName());
        record.setLocalLastModified(file.lastModified());
        record.setTotalSize(file.length());
        record.setContentType(contentTypeOf(file));
        record.setMetaInfo(metaInfoOf(request));
        return record;
    }

    /** The request without the local path: what the note needs to know of the picture. */
    private static JSONObject metaInfoOf(JSONObject request) {
        JSONObject meta = new JSONObject();
        Iterator<String> keys = request.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (KEY_SAVE_PATH.equals(key)) {
                continue;
            }
            try {
                meta.put(key, request.opt(key));
            } catch (JSONException e) {
                // A key without a value is left out.
            }
        }
        return meta;
    }

    private static String contentTypeOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return TextUtils.isEmpty(type) ? "image/jpeg" : type;
    }
}
