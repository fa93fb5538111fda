package app.content;

import java.util.ArrayList;
import java.util.List;

/**
 * The record of one sensor while it is watched: what the sensor is (type, name, vendor, version,
 * range), how close two readings must be to count as the same ({@code accuracy}), when recording
 * started, and the readings merged into nodes of similar values.
 */
public class ContentInfo2 {

    /** A run of similar readings: the values, when it started, how long it lasted and how many readings it merges. */
    public static class ContentItem {
        public float[] values;
        public long startTime;
        public long duration;
        public int count;

        public ContentItem() {
        }

        public ContentItem(float[] values, long startTime) {
            this.values = values;
            this.startTime = startTime;
            this.count = 1;
        }
    }

    /** Builds a record. */
    public static class SensorRecordBuilder {
        private int type;
        private String name;
        private String vendor;
        private int version;
        private float maxRange;
        private long startTime;
        private float accuracy;

        public SensorRecordBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public SensorRecordBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public SensorRecordBuilder setVendor(String vendor) {
            this.vendor = vendor;
            return this;
        }

        public SensorRecordBuilder setVersion(int version) {
            this.version = version;
            return this;
        }

        public SensorRecordBuilder setMaxRange(float maxRange) {
            this.maxRange = maxRange;
            return this;
        }

        public SensorRecordBuilder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public SensorRecordBuilder setAccuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public ContentInfo2 build() {
            ContentInfo2 record = new ContentInfo2();
            record.type = type;
            record.name = name;
            record.vendor = vendor;
            record.version = version;
            record.maxRange = maxRange;
            record.startTime = startTime;
            record.accuracy = accuracy;
            return record;
        }
    }

    private int type;
    private String name;
    private String vendor;
    private int version;
    private float maxRange;
    private long startTime;
    private float accuracy;
    private final List<ContentItem> nodes = new ArrayList<>();

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getVendor() {
        return vendor;
    }

    public int getVersion() {
        return version;
    }

    public float getMaxRange() {
        return maxRange;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public float getAccuracy() {
        return accuracy;
    }

    /** The nodes in the order they were recorded; callers add to it. */
    public List<ContentItem> getNodes() {
        return nodes;
    }
}
