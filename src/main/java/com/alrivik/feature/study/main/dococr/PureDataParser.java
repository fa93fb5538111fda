package com.alrivik.feature.study.main.dococr;

import android.util.Pair;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.ulog.ULog;

import java.util.Iterator;

import org.json.JSONObject;

public class PureDataParser {

    public static class ParseResult {
        public boolean success;
        /** The page's formatted (html) result and its plain text. */
        public String formattedResult, textContent;
        /** The local version of the OCR data the result was parsed for. */
        public int localVersion;

        /**
         * The formatted result comes before the text content.
         */
        public ParseResult(boolean success, String formattedResult, String textContent, int localVersion) {
            this.success = success;
            this.formattedResult = formattedResult;
            this.textContent = textContent;
            this.localVersion = localVersion;
        }
    }

    public void parse(OcrDataManager manager, JSONObject data, String sessionId, int index, String key, OcrTaskSource source, int taskIndex, ValueCallback2<ParseResult> callback) {
        try {
            // A missing "resultData" throws, which is reported below as a failed result.
            JSONObject resultData = data.getJSONObject("resultData");
            // Keys are copied into a fresh object, so resultData itself is not passed on.
            JSONObject cleanResultData = new JSONObject();
            Iterator<String> iterator = resultData.keys();
            while (iterator.hasNext()) {
                String skey = iterator.next();
                cleanResultData.putOpt(skey, resultData.opt(skey));
            }

            manager.requestPureData(cleanResultData, sessionId, index, key, source, taskIndex, new ValueCallback2<Pair<String, String>>() {
                @Override
                public void onReceiveValue(Pair<String, String> value) {
                    // The pair holds the formatted (html) result, then the text content. The
                    // local version is the taskIndex passed in.
                    ParseResult result = new ParseResult(true, value.first, value.second, taskIndex);
                    callback.onReceiveValue(result);
                }
            });
        } catch (Throwable t) {
            ULog.i("WholeOcrMgr", "get pure data exception " + t);
            // On failure, the formatted result and the text content are empty strings.
            callback.onReceiveValue(new ParseResult(false, "", "", taskIndex));
        }
    }
}
