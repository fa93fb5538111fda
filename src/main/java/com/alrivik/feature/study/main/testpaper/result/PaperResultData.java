/*
 * Holds a paper result that fastjson reads from or writes to JSON: a Data part with the result id,
 * page images, paper id and re-capture fields, and a Session part with an update flag and a tab
 * name. Every accessor and setter first asks InstrumentAPI whether its class's static surgeon flag
 * supports the method's key. If it does, the call goes to surgeon$dispatch with the receiver and
 * arguments; otherwise the plain field is read or written.
 */
package com.alrivik.feature.study.main.testpaper.result;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PaperResultData {
    private static transient ISurgeon $surgeonFlag;
    @JSONField(name = "data")
    private Data data;
    @JSONField(name = "session")
    private Session session;

    @Keep
    public PaperResultData() {
    }

    public static class Data {
        private static transient ISurgeon $surgeonFlag;
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "imgs")
        public List<PaperImageInfo> imgs;
        @JSONField(name = "paper_id")
        public String paperID;
        @JSONField(name = "re_capture_index")
        public String reCaptureIndex;
        @JSONField(name = "should_reset")
        public String shouldReset;

        @Keep
        public Data() {
            this.id = generateId();
            this.imgs = new ArrayList();
            this.paperID = "";
            this.reCaptureIndex = "";
            this.shouldReset = "";
        }

        public List<PaperImageInfo> getImgs() {
            ISurgeon surgeon = $surgeonFlag;
            // Returns the field's list itself rather than a copy, so a caller that adds images
            // changes this Data.
            return !InstrumentAPI.support(surgeon, "1") ? this.imgs : (List) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
    }

    public static class Session {
        private static transient ISurgeon $surgeonFlag;
        @JSONField(name = "full_update")
        public int fullUpdate;
        @JSONField(name = "tab_name")
        public String tabName;

        public void setFullUpdate(int fullUpdate) {
            ISurgeon surgeon = $surgeonFlag;
            if (!InstrumentAPI.support(surgeon, "4")) {
                this.fullUpdate = fullUpdate;
            } else {
                surgeon.surgeon$dispatch("4", new Object[]{this, fullUpdate});
            }
        }

        public void setTabName(String tabName) {
            ISurgeon surgeon = $surgeonFlag;
            if (!InstrumentAPI.support(surgeon, "3")) {
                this.tabName = tabName;
            } else {
                surgeon.surgeon$dispatch("3", new Object[]{this, tabName});
            }
        }
    }

    /**
     * Builds the id from the nanosecond clock plus a number in 0..999, drawn from a Random seeded
     * with the current milliseconds. For example, nanoTime 5000123 and a draw of 42 give
     * "paper_result5000123_42". Two calls within the same millisecond seed Random alike and draw
     * the same suffix, so telling those ids apart rests on the nanoTime part.
     */
    public static String generateId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        int random = new Random(System.currentTimeMillis()).nextInt(1000);
        return "paper_result" + System.nanoTime() + "_" + random;
    }

    public Data getData() {
        ISurgeon surgeon = $surgeonFlag;
        return !InstrumentAPI.support(surgeon, "2") ? this.data : (Data) surgeon.surgeon$dispatch("2", new Object[]{this});
    }

    /** The result's pictures and ids; the same as {@link #getData()}. */
    public Data getResult() {
        return getData();
    }

    public void setData(Data data2) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "4")) {
            this.data = data2;
        } else {
            surgeon.surgeon$dispatch("4", new Object[]{this, data2});
        }
    }

    public void setSession(Session session2) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "5")) {
            this.session = session2;
        } else {
            surgeon.surgeon$dispatch("5", new Object[]{this, session2});
        }
    }
}
