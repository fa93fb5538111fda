/*
 * Result value with an integer code and an optional Payload, made through the static factories.
 * Only createWithPayload stores a payload; the other factories keep just the code, so getPayload
 * returns null for those results. The msg argument is never kept.
 */
package auth.sms;

public class ResultHolder {

    public static ResultHolder createWithArg(int code, String msg, Payload payload) {
        ResultHolder ans = new ResultHolder();
        ans.code = code;
        return ans;
    }
    private int code;
    private Payload payload;

    public static ResultHolder createWithPayload(int code, Payload payload) {
        ResultHolder ans = new ResultHolder();
        ans.code = code;
        ans.payload= payload;
        return ans;
    }

    public static ResultHolder create(int code, String msg) {
        ResultHolder ans = new ResultHolder();
        ans.code = code;
        return ans;
    }

    public int getCode() {
        return code;
    }

    public Payload getPayload() {
        return payload;
    }

    public static class Payload {
        public Payload() {

        }
    }

}
