/*
 * Parses a conduct-report response into a code, a message, a list of ConductResult and request
 * metadata. parseResponse splits the top level with org.json, then passes the data array and the
 * metadata object to fastjson for mapping. ConductResult declares no fields, so the list tells
 * only how many entries came back.
 */
package com.uc.application.novel.user;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONObject;

@Keep
public class UserConductResp {

    /**
     * The code that stays when the input is empty, cannot be parsed, or has no code field.
     */
    public static final int DEFAULT_CODE = -1;

    private int code = DEFAULT_CODE;
    private String msg;
    private List<ConductResult> userConductResultList;

    public List<ConductResult> getUserConductResultList() {
        return userConductResultList;
    }

    public void setUserConductResultList(List<ConductResult> userConductResultList) {
        this.userConductResultList = userConductResultList;
    }

    public static class ConductResult {

    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "Resp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

    public static UserConductResp parseResponse(String s) {

        UserConductResp resp = new UserConductResp();

        // Null or empty input returns a response with code -1 and every other field null.
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject jsObj = new JSONObject(s);

                int code = jsObj.optInt("code", DEFAULT_CODE);
                // optString gives an empty string, not null, when msg is absent.
                String msg = jsObj.optString("msg");

                // getJSONArray throws if data is not an array, and getJSONObject throws if
                // metadata is missing. Because the setters run only after all parsing succeeds,
                // code and msg are then dropped too; {"code":0,"msg":"ok","data":[]} with no
                // metadata yields code -1.
                String sJsonObject = jsObj.getJSONArray("data").toString();
                List<ConductResult> userConductResultList = JSON.parseArray(sJsonObject, ConductResult.class);

                MetaData mMetaData = JSON.parseObject(jsObj.getJSONObject("metadata").toString(), MetaData.class);

                resp.setCode(code);
                resp.setMsg(msg);
                resp.setUserConductResultList(userConductResultList);
                resp.setMetaData(mMetaData);
            } catch (Exception e) {
            }
        }

        return resp;
    }

    @Keep
    public static class MetaData {

        /**
         * 拓传 id
         */
        private String req_id;

        public String getReq_id() {
            return req_id;
        }

        public void setReq_id(String req_id) {
            this.req_id = req_id;
        }

    }

    public MetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    private MetaData metaData;
}
