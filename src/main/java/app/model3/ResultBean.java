/*
 * Mutable holder for the result of an operation. It carries a success flag, a code, a message and
 * error text, plus a name, count, url, time, ReportTarget and a free-form extras map. Every field
 * has a plain getter and setter with no validation, so any field never set keeps its Java default
 * of false, zero or null.
 */
package app.model3;

import java.util.Map;

import report.ReportTarget;

public class ResultBean {

    /**
     * success, code, msg and error are set independently, and nothing here keeps them consistent
     * with one another.
     */
    private boolean success;

    private String msg;

    private int code;

    private String name;

    private int count;

    private String url;

    private long time;

    private ReportTarget target;

    /**
     * The map reference is stored and returned as is, so a change made through it by one holder is
     * seen by every other holder of the same map.
     */
    private Map<String, Object> extras;

    private String error;

    public String getError() {
        return error;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public ReportTarget getTarget() {
        return target;
    }

    public long getTime() {
        return time;
    }

    public int getCount() {
        return count;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public void setTarget(ReportTarget target) {
        this.target = target;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
