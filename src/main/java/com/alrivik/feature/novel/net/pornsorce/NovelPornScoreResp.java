/*
 * Parses a score response string into the base code and message, a Data object built field by
 * field, and fastjson-mapped metadata. Failures are swallowed after whatever was set before the
 * error, so callers always get an object back.
 */
package com.alrivik.feature.novel.net.pornsorce;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.feature.novel.net.base.BaseNovelResp;

import org.json.JSONObject;

@Keep
public class NovelPornScoreResp extends BaseNovelResp {
    private Data data;
    private NovelPornScoreMetaData metaData;

    public static NovelPornScoreResp parseResponse(String response) {
        NovelPornScoreResp resp = new NovelPornScoreResp();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                int code = object.optInt("code", -1);
                String msg = object.optString("msg");
                // Set before "data" is read, so {"code":0,"msg":"ok"} with no data yields code 0
                // and msg "ok" while data and metaData stay null.
                resp.setCode(code);
                resp.setMsg(msg);
                // Throws when "data" is missing or not an object, which skips everything below.
                JSONObject dataObject = object.getJSONObject("data");
                Data data = new Data();
                // Each absent key becomes an empty string, so once data is parsed its five fields
                // are non-null.
                data.setAuthor(dataObject.optString("author", ""));
                data.setPornScore(dataObject.optString("pornScore", ""));
                data.setWebBookId(dataObject.optString("webBookId", ""));
                data.setImgUrl(dataObject.optString("imgUrl", ""));
                data.setBookName(dataObject.optString("bookName", ""));
                // A missing "metadata" throws here, after Data was built but before setData. In
                // that case data stays null too, even though the "data" object was valid.
                NovelPornScoreMetaData metadata = JSON
                    .parseObject(object.getJSONObject("metadata").toString(), NovelPornScoreMetaData.class);
                resp.setCode(code);
                resp.setMsg(msg);
                resp.setData(data);
                resp.setMetaData(metadata);
            } catch (Exception ignore) {
            }
        }
        return resp;
    }

    public Data getData() {
        return data;
    }

    public NovelPornScoreMetaData getMetaData() {
        return metaData;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMetaData(NovelPornScoreMetaData meta) {
        this.metaData = meta;
    }

    @Keep
    public static class Data {
        private String author;
        private String bookName;
        private String imgUrl;
        /**
         * Kept as the raw string from the response, with no numeric parsing.
         */
        private String pornScore;
        private String webBookId;

        public String getAuthor() {
            return author;
        }

        public String getBookName() {
            return bookName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getPornScore() {
            return pornScore;
        }

        public String getWebBookId() {
            return webBookId;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setBookName(String bookname) {
            this.bookName = bookname;
        }

        public void setImgUrl(String imgurl) {
            this.imgUrl = imgurl;
        }

        public void setPornScore(String pornscore) {
            this.pornScore = pornscore;
        }

        public void setWebBookId(String webbookid) {
            this.webBookId = webbookid;
        }
    }

    @Keep
    public static class NovelPornScoreMetaData {
        /**
         * Maps the JSON key "req_id" onto the camel-case field.
         */
        @JSONField(name="req_id")
        private String reqId;

        public String getReqId() {
            return reqId;
        }

        public void setReqId(String reqid) {
            this.reqId = reqid;
        }
    }
}
