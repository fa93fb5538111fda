package com.bririlin.quaramera.biz.idphoto;

/**
 * Stand-in for the native side of the camera SDK's ID photo editor (not shipped with this build):
 * only the photo directions the editor takes.
 */
public class IDPhotoEditorNative {

    public enum DIRECTION {
        NO, FLIP_X, FLIP_Y
    }
}
