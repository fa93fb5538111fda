package com.alrivik.business.stat;

import java.util.HashMap;
import java.util.Map;

/**
 * Ids and common values for statistics and requests. Every device id here is the utdid of
 * {@link UtdidHelper}; a boolean argument asks for the URL-encoded form.
 */
public final class StatUtils {

    private StatUtils() {
    }

    public static String getUtdid() {
        return UtdidHelper.getUtdid();
    }

    public static String getUtdid(boolean encode) {
        return UtdidHelper.encode(UtdidHelper.getUtdid(), encode);
    }

    public static String getUtdId(boolean encode) {
        return getUtdid(encode);
    }

    public static String getUuid() {
        return UtdidHelper.getUtdid();
    }

    public static String getUuid(boolean encode) {
        return getUtdid(encode);
    }

    public static String getDeviceId() {
        return UtdidHelper.getUtdid();
    }

    public static String getDeviceId(boolean encode) {
        return getUtdid(encode);
    }

    public static String getUt() {
        return UtdidHelper.getUtdid();
    }

    public static String getUt(boolean encode) {
        return getUtdid(encode);
    }

    public static String getUtParam(boolean encode) {
        return getUtdid(encode);
    }

    public static String getStatParam(boolean encode) {
        return getUtdid(encode);
    }

    public static String getStatKey(boolean encode) {
        return getUtdid(encode);
    }

    public static String getUserKey(boolean encode) {
        return getUtdid(encode);
    }

    public static String getSuffix(boolean encode) {
        return getUtdid(encode);
    }

    public static String getSn(boolean encode) {
        return getUtdid(encode);
    }

    /** The user id under which channels are registered: the device id. */
    public static String getUserId() {
        return UtdidHelper.getUtdid();
    }

    /** The one-way form of the device id. */
    public static String getEncryptUtdid(boolean encode) {
        return UtdidHelper.encode(UtdidHelper.digest(UtdidHelper.getUtdid()), encode);
    }

    public static String getSessionId() {
        return UtdidHelper.getSessionId();
    }

    /** The first eight characters of the device id, to start ids made on this device. */
    public static String getIdPrefix() {
        String id = UtdidHelper.getUtdid();
        return id.length() > 8 ? id.substring(0, 8) : id;
    }

    public static String generateRequestId() {
        return UtdidHelper.newRequestId();
    }

    public static String generateReqId() {
        return UtdidHelper.newRequestId();
    }

    /** A one-time token bound to this device. */
    public static String createToken(boolean encode) {
        return UtdidHelper.encode(UtdidHelper.digest(UtdidHelper.newRequestId()), encode);
    }

    /** The arguments every event carries, with the device and session ids. */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>(PageTracker.getCommonArgs());
        params.put("utdid", UtdidHelper.getUtdid());
        params.put("session_id", UtdidHelper.getSessionId());
        return params;
    }

    public static String getStatInfo() {
        return "utdid=" + UtdidHelper.getUtdid() + ", session=" + UtdidHelper.getSessionId()
                + ", page=" + (PageTracker.getCurrentPage() != null ? PageTracker.getCurrentPage().getPageName() : "");
    }
}
