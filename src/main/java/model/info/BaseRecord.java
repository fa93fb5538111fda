/*
 * Base RecordInfo with a public timeStamp field that subclasses share.
 */
package model.info;

public abstract class BaseRecord implements RecordInfo {
    public long timeStamp;
}
