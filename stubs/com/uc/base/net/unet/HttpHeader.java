/*
 * Stand-in for the UNet network SDK's header pair (com.uc.base.net.unet), which no public
 * registry serves.
 */
package com.uc.base.net.unet;

public class HttpHeader {
    private final String mName;
    private final String mValue;

    public HttpHeader(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mName + ": " + mValue;
    }
}
