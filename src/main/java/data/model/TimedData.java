/*
 * Holds a text value together with the time the object was created. Each accessor, and toString,
 * first asks the $surgeonFlag hook whether it handles that method's dispatch key. If it does, the
 * hook's result is returned in place of the local field.
 */
package data.model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Date;

/**
 * 带时间戳的文本数据模型。
 */
public class TimedData {
    private static transient ISurgeon $surgeonFlag;
    private Date createdTime = new Date();
    private String value;

    public TimedData(String value) {
        this.value = value;
    }

    public String getValue() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return this.value;
    }

    public String getTimeText() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // Formatted by Date.toString, so the text follows the default time zone.
        return this.createdTime.toString();
    }

    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return "Data{Time=" + this.createdTime + ",Data='" + this.value + "'}";
    }
}
