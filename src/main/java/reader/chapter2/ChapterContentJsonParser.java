/*
 * Turns a JSON chapter response into a PageInfo. parse reads the whole stream as UTF-8, builds a
 * JSONObject and hands it to parseJsonObject. That method copies the state code and the failReason
 * numbers and, on state 200, the Base64-decoded ChapterContent text. Both methods return null on
 * failure and record a description in mErrorMsg instead of throwing.
 */
package reader.chapter2;

import android.text.TextUtils;
import android.util.Log;

import com.norveza.platform.framework.api.LogApi;
import com.norveza.platform.framework.util.Base64Utils;
import com.norveza.platform.framework.util.FileUtils;
import com.norveza.platform.framework.util.StringCodec;

import app.home.model.PageInfo;
import locator.ServiceLocator;
import util.error.ExceptionText;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterContentJsonParser {
    /**
     * Grows across failures: each caught exception's description is appended to the text already
     * here, which can be the raw response stored before parsing.
     */
    private String mErrorMsg;
    /**
     * Set when reading the stream throws. It is appended to mErrorMsg only in parse's outer catch,
     * and only when mErrorMsg is already non-empty.
     */
    private String readErrorMsg;

    private Object parseJsonObject(JSONObject jsonObject) {
        try {
            PageInfo pageInfo = new PageInfo();
            jsonObject.optString("message");
            // The state code, -305 when absent, is stored through setPageCount and checked below
            // for 200. Example: {"failReason":[3,"x"]} gives -305 and page numbers [3, 0], since
            // optInt yields 0 for a non-number.
            int count = jsonObject.optInt("state", -305);
            pageInfo.setPageCount(count);

            JSONArray failPageReason = jsonObject.optJSONArray("failReason");
            if (failPageReason != null) {
                ArrayList<Integer> failNumbers = new ArrayList<>();
                int length = failPageReason.length();

                for (int i = 0; i < length; i++) {
                    int tmpNo = failPageReason.optInt(i);
                    failNumbers.add(tmpNo);
                }

                pageInfo.setPageNumbers(failNumbers);
            }

            if (pageInfo.getPageCount() == 200) {
                String chapterContent = jsonObject.optString("ChapterContent");
                byte[] plainTextBytes = StringCodec.toBytes(chapterContent);
                // A decoding error here falls to the catch, so the whole result becomes null
                // rather than a PageInfo without a title.
                byte[] contentBytes = Base64Utils.decode(plainTextBytes, 0);
                pageInfo.setPageTitle(new String(contentBytes, "UTF-8"));
            }
            return pageInfo;
        } catch (Exception exception) {
            mErrorMsg = TextUtils.isEmpty(mErrorMsg) ? ExceptionText.describe(exception)
                    : mErrorMsg + ExceptionText.describe(exception);
            return null;
        }
    }

    public Object parse(InputStream inputStream) {
        String contentInfo;
        try {
            byte[] buffer;
            try {
                buffer = FileUtils.readBytes(inputStream, 2048);
            } catch (IOException exception) {
                readErrorMsg = ExceptionText.describe(exception);
                // A read failure then takes the empty-content branch below.
                buffer = null;
            }

            if (buffer != null && buffer.length != 0) {
                contentInfo = new String(buffer, "UTF-8");
                if (TextUtils.isEmpty(contentInfo)) {
                    mErrorMsg = "content is empty";
                    return null;
                } else {
                    // Storing the raw text first means a JSON error appended in the catch follows
                    // the response that caused it.
                    mErrorMsg = contentInfo;
                    ServiceLocator.get(LogApi.class).d("ChapterContentJsonParser", contentInfo);
                    JSONObject jsonObject = new JSONObject(contentInfo);
                    return parseJsonObject(jsonObject);
                }
            } else {
                mErrorMsg = "content is empty and byte is null or it's length is 0";
                return null;
            }
        } catch (Exception exception) {
            if (TextUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = ExceptionText.describe(exception);
            } else {
                StringBuilder errorBuilder = new StringBuilder(mErrorMsg);
                errorBuilder.append(ExceptionText.describe(exception));
                if (!TextUtils.isEmpty(readErrorMsg)) {
                    errorBuilder.append("toByteArray is ExceptionMsg\uff1a");
                    errorBuilder.append(readErrorMsg);
                }
                mErrorMsg = errorBuilder.toString();
            }
            return null;
        }
    }
}
