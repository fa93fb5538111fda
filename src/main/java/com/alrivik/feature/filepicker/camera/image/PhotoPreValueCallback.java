/*
 * A ValueCallback2 whose received value is cast to SignEditBase; a value of another type throws
 * ClassCastException.
 */
package com.alrivik.feature.filepicker.camera.image;

import app.signedit.handlers.SignEditBase;

class PhotoPreValueCallback implements com.bririlin.kmp.base.utils.ValueCallback2 {

    @Override
    public void onReceiveValue(Object o) {
        SignEditBase editor = (SignEditBase)o;
    }

    public PhotoPreValueCallback() {
    }
}
