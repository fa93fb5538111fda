/*
 * Holds the data part of a share-link response: the outer class wraps one Data carrying a share
 * id, a short URL and a password, all as strings. Every getter and setter first offers its key to
 * its class's static ISurgeon handler through InstrumentAPI. It falls back to reading or writing
 * the field only when that key is not supported.
 */
package com.alrivik.feature.study.shareexport.model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.cameraasset.model.CommonResponse;

import java.io.Serializable;

public class ShareLinkResponseData extends CommonResponse {
    /**
     * Keys go "1"/"2" for shareId, "3"/"4" for shortUrl and "5"/"6" for password, getter first;
     * they are scoped to this class's own handler slot.
     */
    public static class Data implements Serializable {
        private static transient ISurgeon $surgeonFlag;
        private String shareId;
        private String shortUrl;
        private String password;

        public String getShareId() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return shareId;
        }

        public String getShortUrl() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
            }
            return shortUrl;
        }

        public String getPassword() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                return (String) surgeon.surgeon$dispatch("5", new Object[]{this});
            }
            return password;
        }

        public void setShareId(String shareId) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this, shareId});
            } else {
                this.shareId = shareId;
            }
        }

        public void setShortUrl(String shortUrl) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                surgeon.surgeon$dispatch("4", new Object[]{this, shortUrl});
            } else {
                this.shortUrl = shortUrl;
            }
        }

        /**
         * Stores the value as given; when key "6" is supported, the handler gets this and
         * password, and the field is left unchanged.
         */
        public void setPassword(String password) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                surgeon.surgeon$dispatch("6", new Object[]{this, password});
            } else {
                this.password = password;
            }
        }
    }

    /**
     * Separate from Data's slot, so its keys "1" and "2" do not reach the handler used by Data's
     * getShareId and setShareId.
     */
    private static transient ISurgeon $surgeonFlag;
    private Data data;

    /**
     * Null until setData runs, unless a handler answers key "1"; check it before reading the
     * nested strings.
     */
    public Data getData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Data) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return data;
    }

    public void setData(Data data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, data});
        } else {
            this.data = data;
        }
    }
}
