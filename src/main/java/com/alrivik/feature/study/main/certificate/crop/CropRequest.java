package com.alrivik.feature.study.main.certificate.crop;

import com.alrivik.feature.study.main.CameraEventHub;

/**
 * Asks for the selfie crop page of the certificate editor (sent as an editor event, and as the
 * message that opens the crop window).
 */
public class CropRequest extends CameraEventHub.StudyMainEvent {

    public CropRequest() {
        super("crop");
    }
}
