package com.alrivik.feature.study.main.dococr;

import android.util.Pair;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.ulog.ULog;

import java.util.Iterator;

import org.json.JSONObject;

public class PureDataParser {

    public static class ParseResult {
        public boolean success;
        public String first, second;
        public int index;

        /**
         * The argument order is second, then first.
         */
        public ParseResult(boolean success, String second, String first, int index) {
            this.success = success;
            this.first = first;
            this.second = second;
            this.index = index;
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
                    // Pair.first goes into second and Pair.second into first. Pair("a","b") gives
                    // first "b" and second "a". The index field holds taskIndex.
                    ParseResult result = new ParseResult(true, value.first, value.second, taskIndex);
                    callback.onReceiveValue(result);
                }
            });
        } catch (Throwable t) {
            ULog.i("WholeOcrMgr", "get pure data exception " + t);
            // On failure, first and second are empty strings.
            callback.onReceiveValue(new ParseResult(false, "", "", taskIndex));
        }
    }
}
