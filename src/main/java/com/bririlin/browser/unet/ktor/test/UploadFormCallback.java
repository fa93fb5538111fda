package com.bririlin.browser.unet.ktor.test;

import app.function.Function1;

import io.ktor.client.request.forms.b_2;

public final class UploadFormCallback implements Function1 {
    public final byte[] $fileBytes;
    public final String $name;

    public UploadFormCallback(byte[] fileBytes, String name) {
        this.$fileBytes = fileBytes;
        this.$name = name;
    }

    @Override
    public final Object invoke(Object obj) {
        b_2 form = (b_2) obj;
        // The file name is the one given at construction, and the array is passed on as held,
        // not copied.
        return UNetKtorAPITester.buildUploadForm(this.$fileBytes, this.$name, form);
    }
}
