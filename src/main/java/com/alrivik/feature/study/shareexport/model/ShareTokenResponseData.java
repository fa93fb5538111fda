/*
 * Holds the data part of a share-token response: one Data carrying a token string and a long ts.
 * As in the sibling response models, each accessor first lets its class's static ISurgeon handler
 * take its key via InstrumentAPI. Otherwise it uses the field directly.
 */
package com.alrivik.feature.study.shareexport.model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.cameraasset.model.CommonResponse;

import java.io.Serializable;

public class ShareTokenResponseData extends CommonResponse {
    public static class Data implements Serializable {
        private static transient ISurgeon $surgeonFlag;
        private String token;
        private long ts;

        public String getToken() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return token;
        }

        public long getTs() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                // The handler must return a non-null Long, since the result is unboxed; without
                // dispatch, an unset ts reads 0.
                return ((Long) surgeon.surgeon$dispatch("3", new Object[]{this})).longValue();
            }
            return ts;
        }

        public void setToken(String token) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this, token});
            } else {
                this.token = token;
            }
        }

        public void setTs(long ts) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                // ts is boxed with Long.valueOf so it fits the Object array passed to the handler.
                surgeon.surgeon$dispatch("4", new Object[]{this, Long.valueOf(ts)});
            } else {
                this.ts = ts;
            }
        }
    }

    private static transient ISurgeon $surgeonFlag;
    private Data data;

    /**
     * Returns null until setData runs, unless a handler answers key "1" on this class's own slot.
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
