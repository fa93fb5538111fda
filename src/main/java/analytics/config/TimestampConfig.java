/*
 * Maps one row of the timestamp_config table, through the Column and TableName annotations, to a
 * namespace string and a timestamp string.
 */
package analytics.config;

import com.alibaba.analytics.core.db.annotation.Column;
import com.alibaba.analytics.core.db.annotation.TableName;

import entity.BaseStatRecord;

@TableName("timestamp_config")
public class TimestampConfig extends BaseStatRecord {

    @Column("namespace")
    public String namespace;

    @Column("timestamp")
    public String timestamp;

    public TimestampConfig() {}

    public TimestampConfig(int i) {}

}
