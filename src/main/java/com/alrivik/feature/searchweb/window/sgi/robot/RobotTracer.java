/*
 * Collects timestamped text entries per web view id and sends one id's entries as a JSON text
 * message over HTTP. addLog appends to a shared map under that map's lock, and logInjectData
 * formats its values into an entry before calling it. reportLogs reads the list under the same
 * lock on a background thread, signs the current timestamp with signRequest, posts the body and
 * shows a toast for the outcome. Entries are never removed from the map by the code here.
 */
package com.alrivik.feature.searchweb.window.sgi.robot;

import com.alrivik.business.stat.StatUtils;
import com.alrivik.feature.searchweb.window.sgi.AiSearchSwitch;
import com.alrivik.feature.searchweb.window.sgi.SgiLogger;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import codec.ByteEncoder;
import data.model.TimedData;

public class RobotTracer {

    private static RobotTracer instance;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static RobotTracer getInstance() {
        if (instance == null) {
            instance = new RobotTracer();
        }
        return instance;
    }

    /**
     * Keys are web view ids and each list keeps entries in the order added; every access to a list
     * is synchronized on this map.
     */
    private Map<Integer,List<TimedData>> logs = new HashMap<>();

    // HmacSHA256 signature of the timestamp, encoded and URL-escaped
    private String signRequest(long timestamp) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException {
        // The signed text is the timestamp followed by a newline, so a timestamp of 42 signs the
        // string "42\n".
        String stringToSign = timestamp + "\n";
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("".getBytes("UTF-8"), "HmacSHA256"));
        byte[] signData = mac.doFinal(stringToSign.getBytes("UTF-8"));
        // The MAC bytes go through ByteEncoder and are then URL-escaped, so the result can be
        // placed directly as the sign query value.
        return URLEncoder.encode(new String(ByteEncoder.encode(signData)), "UTF-8");
    }

    public void addLog(int webViewId,String data) {
        // Entries are stored only while AiSearchSwitch is on, but the SgiLogger call below runs on
        // every call.
        if (AiSearchSwitch.isEnabled()){
            synchronized (logs) {
                // Reuses the id's existing list or starts a new one; putting back an existing list
                // stores the same reference again.
                List<TimedData> list = logs.containsKey(webViewId) ? logs.get(webViewId):new ArrayList<>();
                list.add(new TimedData(data));
                logs.put(webViewId,list);
            }
        }
        SgiLogger.log("weViewid:"+webViewId+" "+data);
    }
    public void logInjectData(int webViewId,String mainDocument,String api) {
        // For example, mainDocument "a" and api "b" produce the entry
        // injectData:{mainDocument='a',api='b'}.
        String data = "injectData:{"+"mainDocument='"+mainDocument+"',"+"api='"+api+"'}";
        addLog(webViewId,data);
    }

    public void reportLogs(int webViewId) {
        // An id with no stored entries, which includes every id while the switch was off, gets a
        // failure toast and no request.
        if (!logs.containsKey(webViewId)) {
            ToastManager.getInstance().showToast("没有内容，发送失败", 1);
            return;
        }
        // The blocking OkHttp execute call runs through ThreadManager, not on the caller's thread.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
               StringBuilder builder=new StringBuilder();
                // The text begins with the user utdid; each entry follows on a new line with a
                // dashed separator, its time text and its value.
                builder.append("用户utdid:"+StatUtils.getUtdid());
               synchronized (logs) {
               List<TimedData> logsContent =  logs.get(webViewId);
               for (TimedData data: logsContent) {
                    builder.append("\n");
                    builder.append("----------------------------------");
                    builder.append("time:");
                    builder.append(data.getTimeText());
                    builder.append("data:");
                    builder.append(data.getValue());
               }
               }
                OkHttpClient client = new OkHttpClient();
                // JSONObject.quote escapes quotes and newlines, so the multi-line report stays a
                // valid JSON string in the content field.
                String block = "{\"msgtype\": \"text\", " +
                        "\"text\":{\"content\": " +
                           JSONObject.quote(builder.toString())+
                        " }}";
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        block);
                // The same timestamp value is both sent as a parameter and signed.
                final  Long timestamp = System.currentTimeMillis();
                String url = null;
                try {
                    url = "&timestamp="+timestamp+"&sign="+ signRequest(timestamp);
                } catch (NoSuchAlgorithmException e) {
                    ToastManager.getInstance().showToast("数据上报失败", 1);
                    return;
                } catch (UnsupportedEncodingException e) {
                    ToastManager.getInstance().showToast("数据上报失败", 1);
                    return;
                } catch (InvalidKeyException e) {
                    ToastManager.getInstance().showToast("数据上报失败", 1);
                    return;
                }
                Request request = new Request.Builder().url(url).post(requestBody).build();
                try {
                    Response response = client.newCall(request).execute();
                    // Any non-successful HTTP status shows the failure toast.
                    if (response.isSuccessful()) {
                        ToastManager.getInstance().showToast("数据上报成功", 1);
                    } else {
                        ToastManager.getInstance().showToast("数据上报失败", 1);
                    }
                    response.close();
                } catch (Exception e2) {
                    System.out.println(e2.getMessage());
                }
            }
        });

    }
}
