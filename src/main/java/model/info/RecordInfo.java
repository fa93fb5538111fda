package model.info;

/**
 * Common type of the recorded info entries (summary, detail, http request), all built on
 * BaseRecord.
 */
public interface RecordInfo {
}
