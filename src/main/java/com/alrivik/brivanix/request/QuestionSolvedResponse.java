package com.alrivik.brivanix.request;

import java.util.Map;

/**
 * The answer of a question-solving request: the response body when it succeeded (code 200), or
 * an error code (negative for client-side failures, else the HTTP status) with its message.
 */
public class QuestionSolvedResponse {

    public static final int CODE_OK = 200;

    public int code;
    public String errorMessage;
    /** The response body. */
    public String data;
    /** Statistics of the request, such as the per-block upload figures. */
    public Map<String, String> statMap;

    public QuestionSolvedResponse(String body) {
        this.code = CODE_OK;
        this.data = body;
    }

    public QuestionSolvedResponse(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return code == CODE_OK && data != null;
    }
}
