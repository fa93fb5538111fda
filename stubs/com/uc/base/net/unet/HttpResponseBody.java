/*
 * Stand-in for the UNet network SDK's response body (com.uc.base.net.unet), which no public
 * registry serves. The body is held whole in memory.
 */
package com.uc.base.net.unet;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class HttpResponseBody {
    private final byte[] mData;
    private final String mCharset;

    public HttpResponseBody(byte[] data, String charset) {
        mData = data != null ? data : new byte[0];
        mCharset = charset;
    }

    public long contentLength() {
        return mData.length;
    }

    public InputStream syncBodyStream() {
        return new ByteArrayInputStream(mData);
    }

    public byte[] syncBodyStreamData() {
        return mData.clone();
    }

    public String syncBodyStreamString() {
        return dataString();
    }

    public byte[] data() {
        return mData.clone();
    }

    public String dataString() {
        Charset charset = StandardCharsets.UTF_8;
        if (mCharset != null) {
            try {
                charset = Charset.forName(mCharset);
            } catch (Exception e) {
                charset = StandardCharsets.UTF_8;
            }
        }
        return new String(mData, charset);
    }
}
