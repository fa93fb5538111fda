/*
 * Pairs a recording component with a ws component and relays between them. Events raised by one go
 * to the other through dispatchEvent, send requests go to both, and start and stop run the pair as
 * one session. Both components must be installed through the setters before start, because start
 * and stop cast them to QkAsrRecordComponent and QkASRUNetWSComponent. Every public method first
 * checks the instrumentation hook; when the hook claims that method's index, the call is handed to
 * it and the body is skipped.
 */
package com.alrivik.feature.qkasr;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import asrcore.QkAsrStat;
import asrcore.RecordListener;
import asrcore.WsListener;
import asrmodel.AudioDataEvent;

import java.util.Map;

public class QkAsrDispatcher implements QkAsrContext {
    private static transient ISurgeon $surgeonFlag;

    private QkAsrComponent recordComponent;

    private QkAsrComponent wsComponent;

    /**
     * Returns the partner of the given component. The recorder gets the ws component; anything
     * else gets the recorder, even a component that is neither.
     */
    public QkAsrComponent getOtherComponent(QkAsrComponent component) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (QkAsrComponent) surgeon.surgeon$dispatch("2", new Object[]{this, component});
        }
        return (component == recordComponent) ? wsComponent : recordComponent;
    }

    /**
     * Routing compares identity, not equality. An event from a sender that is neither installed
     * component is dropped silently.
     */
    public void dispatchEvent(@NonNull QkAsrComponent sender, QkASRConstants.ComponentEvent event, AudioDataEvent data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, sender, event, data});
            return;
        }
        if (sender == recordComponent) {
            wsComponent.onEvent(event, data);
        } else if (sender == wsComponent) {
            recordComponent.onEvent(event, data);
        }
    }

    /**
     * The recorder gets the request before the ws component. Either one may be absent, and an
     * absent one is skipped.
     */
    public void sendAudio(QkASRConstants.ASRType type, QkASRConstants.SendAudioType sendAudioType, String callback, Map<String, String> dataMap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, type, sendAudioType, callback, dataMap});
            return;
        }
        QkAsrComponent component = recordComponent;
        if (component != null) {
            component.onSend(type, sendAudioType, callback, dataMap);
        }
        QkAsrComponent wsComponent = this.wsComponent;
        if (wsComponent != null) {
            wsComponent.onSend(type, sendAudioType, callback, dataMap);
        }
    }

    /**
     * The listener is attached only when the component is a QkAsrRecordComponent. Any other
     * implementation is stored without a listener.
     */
    public void setRecordComponent(QkAsrComponent recordComponent, RecordListener recordListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, recordComponent, recordListener});
            return;
        }
        this.recordComponent = recordComponent;
        if (recordComponent instanceof QkAsrRecordComponent) {
            ((QkAsrRecordComponent) recordComponent).setListener(recordListener);
        }
    }

    /**
     * The listener is attached only for a QkASRUNetWSComponent; any other implementation is stored
     * as is.
     */
    public void setWsComponent(QkAsrComponent wsComponent, WsListener wsListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, wsComponent, wsListener});
            return;
        }
        this.wsComponent = wsComponent;
        if (wsComponent instanceof QkASRUNetWSComponent) {
            ((QkASRUNetWSComponent) wsComponent).setWsListener(wsListener);
        }
    }

    public void start() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        // The session statistic is recorded even when no recorder is installed, and in that case
        // nothing else starts.
        QkAsrStat.onSessionStart();
        if (recordComponent != null) {
            // The ws component starts before recording begins. Even so, the recorder only reads
            // audio after the ws side reports EVENT_WEB_INIT_SUCCESS.
            QkAsrComponent qkAsrComponent = wsComponent;
            if (qkAsrComponent instanceof QkASRUNetWSComponent) {
                ((QkASRUNetWSComponent) qkAsrComponent).start();
            }
            ((QkAsrRecordComponent) recordComponent).startRecord();
        }
    }

    /**
     * Returns true only when it stopped an active recording, and in that case the ws component is
     * not touched here. Otherwise it stops the ws component directly and returns false.
     */
    public boolean stop() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Boolean) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        if (recordComponent != null && ((QkAsrRecordComponent) recordComponent).isRecording()) {
            ((QkAsrRecordComponent) recordComponent).stopRecord();
            return true;
        }
        if (wsComponent != null) {
            ((QkASRUNetWSComponent) wsComponent).stop();
        }
        return false;
    }
}
