package com.alrivik.brivanix.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The model of a question-solving answer and its parsing. The answer JSON is
 * {code, msg, data: {data_type, data: {data: payload}}}, where the payload holds the query image,
 * the number of questions, the questions and the photo logs.
 */
public final class QuestionSolvedResponseParser {

    private QuestionSolvedResponseParser() {
    }

    /** The log ids of the photo search. */
    public static class PhotoLogs {
        public String hid;
        public String chid;
        public String source;
        public String tab_type;
        public String sub_tab;
    }

    /** One recognised question with its answer. */
    public static class Question {
        public String id;
        public String content;
        public String answer;
        public String sourceType;
        public String course;
        public String grade;
        public String styleType;
    }

    /** The innermost level: what the search found. */
    public static class Payload {
        public String query_img;
        public String url;
        public int questionNum;
        public List<Question> questions;
        public PhotoLogs photoLogs;
    }

    /** The level that holds the payload. */
    public static class PayloadHolder {
        public Payload data;
    }

    /** The level that tells the kind of the result and holds it. */
    public static class ResultData {
        public String data_type;
        public PayloadHolder data;
    }

    /** The answer as the server sends it. */
    public static class AnswerData {
        public String code;
        public String msg;
        public ResultData data;
    }

    /** An answer with the facts of its request and what the result page needs. */
    public static class AnswerDataWrapper {
        public int httpCode;
        public String errorMessage;
        public long requestCost;
        public Map<String, String> statInfo = new HashMap<>();
        /** The level whose "data" key holds the payload, for the result page. */
        public JSONObject webResultContent;
        /** The query image address. */
        public String queryWithHeightWidth;
        /** The result page address with the photo. */
        public String webViewUrlWithPhoto;
        private AnswerData data;

        public AnswerDataWrapper(int httpCode, AnswerData data) {
            this.httpCode = httpCode;
            this.data = data;
        }

        public AnswerDataWrapper(int httpCode, String errorMessage) {
            this.httpCode = httpCode;
            this.errorMessage = errorMessage;
        }

        public AnswerData getData() {
            return data;
        }

        /** The wrapper as the holder of the payload. */
        public AnswerDataWrapper getPayload() {
            return this;
        }

        Payload payload() {
            return data != null && data.data != null && data.data.data != null ? data.data.data.data : null;
        }

        /** Whether a question with an answer was found. */
        public boolean hasValidQuestionAnswer() {
            Payload payload = payload();
            if (payload == null || payload.questions == null || payload.questions.isEmpty()) {
                return false;
            }
            Question first = payload.questions.get(0);
            return first != null && !TextUtils.isEmpty(first.answer);
        }
    }

    /** Parses a response body into a wrapper; a body that does not parse gives the error. */
    public static AnswerDataWrapper parse(QuestionSolvedResponse response) {
        if (response == null || !response.isSuccess()) {
            return new AnswerDataWrapper(response != null ? response.code : -1,
                    response != null ? response.errorMessage : "no response");
        }
        try {
            AnswerDataWrapper wrapper = new AnswerDataWrapper(QuestionSolvedResponse.CODE_OK,
                    JSON.parseObject(response.data, AnswerData.class));
            if (response.statMap != null) {
                wrapper.statInfo.putAll(response.statMap);
            }
            parse(wrapper, null);
            return wrapper;
        } catch (RuntimeException e) {
            return new AnswerDataWrapper(-6, "parse response error: " + e.getMessage());
        }
    }

    /**
     * Fills what the result page reads from the answer: the result level as JSON (unless set),
     * the query image and the page address. extraStat, when given, is added to the stat info.
     */
    public static void parse(AnswerDataWrapper wrapper, Map<String, String> extraStat) {
        if (wrapper == null) {
            return;
        }
        if (extraStat != null) {
            wrapper.statInfo.putAll(extraStat);
        }
        AnswerData data = wrapper.getData();
        if (wrapper.webResultContent == null && data != null && data.data != null && data.data.data != null) {
            try {
                wrapper.webResultContent = new JSONObject(JSON.toJSONString(data.data.data));
            } catch (JSONException e) {
                wrapper.webResultContent = null;
            }
        }
        Payload payload = wrapper.payload();
        if (payload != null) {
            wrapper.queryWithHeightWidth = payload.query_img;
            wrapper.webViewUrlWithPhoto = payload.url;
        }
    }

    /** The photo logs of the answer, or null. */
    public static PhotoLogs getPhotoLogs(AnswerDataWrapper wrapper) {
        Payload payload = wrapper != null ? wrapper.payload() : null;
        return payload != null ? payload.photoLogs : null;
    }

    public static PhotoLogs parsePhotoLogs(AnswerDataWrapper wrapper) {
        return getPhotoLogs(wrapper);
    }
}
