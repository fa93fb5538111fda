/*
 * Posts a read-time payload to a fixed upload endpoint and uses the response's Date header to
 * record how far the local clock is from the server's. The body is gzip-compressed when its byte
 * length passes a configurable threshold. The method returns true only when the response data is
 * Boolean true.
 */
package readtime;

import android.text.TextUtils;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import java.util.TimeZone;

import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.config3.ConfigReader;
import network.NetworkUtils;
import servertime.ServerTime;

public abstract class ReadTimeSyncUploader {
    protected final ExecutorService executor = Executors.newFixedThreadPool(1);
    protected static final String uploadUrl = NetInterfaceUtil.getAddressByPathNew("/readtimenew/api/v2/reading/upload");

    /**
     * 上传并同步时间
     *
     * @return 上传结果
     */
    public static boolean uploadAndSyncTime(String uploadContent) {
        // Null or empty content returns false without sending any request.
        if (TextUtils.isEmpty(uploadContent)) {
            return false;
        }
        long startTime = System.currentTimeMillis();
        byte[] requestData = uploadContent.getBytes(Charset.defaultCharset());
        // With the default of 1000, a 1500-byte body is gzipped and a body of exactly 1000 bytes
        // is not; the size is counted in the platform's default charset.
        int gzipThreshold = ConfigReader.getInt("cacheCompressSizeThreshold", 1000);
        boolean shouldUseGzip = requestData.length > gzipThreshold;
        HttpRequest2 request = NetworkUtils.buildPostRequest(uploadUrl, uploadContent);
        request.setCompressType(shouldUseGzip ? "gzip" : "");
        HttpResult<Boolean> result = request.executeSync(Boolean.class);
        Map<String, String> map = result.getResponseHeader();
        //获取服务端时间
        if (null != map && !map.isEmpty()) {
            DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Reads the header under the name Date, falling back to lower-case date when Date is
            // absent.
            String dataStr = map.get(map.get("Date") == null ? "date" : "Date");
            // A date that fails to parse is swallowed and leaves the stored offset as it was.
            try {
                if (!TextUtils.isEmpty(dataStr)) {
                    long serverTime = dateFormat.parse(dataStr).getTime();
                    long receiveTime = System.currentTimeMillis();
                    //服务端时间落在请求往返之内时不做偏差修正，否则记录与本地时间相差的秒数
                    if (serverTime >= startTime && serverTime <= receiveTime) {//介于发送请求和接受请求的时间之间
                        ServerTime.setServerTimeOffset(0);
                    } else {
                        long diff = (serverTime - System.currentTimeMillis()) / 1000;
                        if (diff != 0)
                            ServerTime.setServerTimeOffset(diff);
                        else ServerTime.setServerTimeOffset(0);
                    }
                }
            } catch (ParseException e) {
            }
        }
        // Null data counts as failure.
        return result.getData() != null && result.getData();
    }
}
