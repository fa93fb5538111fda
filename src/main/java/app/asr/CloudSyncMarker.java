package app.asr;

/**
 * 标记接口。
 */
public interface CloudSyncMarker {}
