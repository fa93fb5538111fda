package com.alrivik.feature.qkasr;

/**
 * Names shared by the recognition manager, its components and the listeners: the events the
 * recorder and the socket side pass to each other, the recognition modes, how recorded audio is
 * sent, and the events reported to an {@link AsrEventCallback}.
 */
public class QkASRConstants {

    /** Events one component forwards to the other through the dispatcher. */
    public enum ComponentEvent {
        EVENT_RECORD_DATA_UPDATE,
        EVENT_RECORD_COMPLETE,
        EVENT_RECORD_STOP,
        EVENT_RECORD_MIC_ERROR,
        EVENT_WEB_INIT_SUCCESS,
        EVENT_WEB_STOP_RECORD,
        EVENT_WEB_ROUTE_STOP,
        EVENT_WEB_ROUTE_ERROR,
        EVENT_WEB_ON_CLOSE,
        EVENT_WEB_ON_ERROR
    }

    /** AUTO ends on silence (VAD); MANUAL and MANUAL_STREAM_STOP end when the caller stops. */
    public enum ASRType {
        AUTO,
        MANUAL,
        MANUAL_STREAM_STOP
    }

    /** PART streams audio while recording; TOTAL sends it once recording is done. */
    public enum SendAudioType {
        PART,
        TOTAL
    }

    /** Session events reported to the registered {@link AsrEventCallback}. */
    public enum ASREvent {
        EVENT_P2T_START,
        EVENT_P2T_UPDATE,
        EVENT_P2T_END,
        EVENT_VAD_START,
        EVENT_VAD_UPDATE,
        EVENT_VAD_END,
        EVENT_RMS_DB_UPDATE,
        EVENT_MIC_ERROR,
        EVENT_CONNECTION_ERROR
    }
}
