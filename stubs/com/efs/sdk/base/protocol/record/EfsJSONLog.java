/*
 * Stand-in for the EFS reporting SDK's JSON log record (an analytics service that no public
 * registry serves).
 */
package com.efs.sdk.base.protocol.record;

public class EfsJSONLog extends AbsRecordLog {

    public EfsJSONLog(String logType) {
        super(logType);
    }
}
