/*
 * Lets RequestSigner write headers onto one HttpRequest.Builder: setHeader adds each name and
 * value to the builder, and isAsync reports false unless dispatched. The constructor does not keep
 * the fetcher argument.
 */
package com.alrivik.feature.searchpage.data.cloudassociate;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.base.net.unet.HttpRequest;

import signing.RequestSigner;

public class RequestHeaderAdapter implements RequestSigner.HeaderSetter {
    private static transient ISurgeon $surgeonFlag;

    /**
     * The builder that receives the signer's headers; it is the same builder the fetcher later
     * enqueues.
     */
    final HttpRequest.Builder builder;

    RequestHeaderAdapter(CloudAssociateFetcher cloudAssociateFetcher, HttpRequest.Builder builder) {
        this.builder = builder;
    }

    @Override
    public boolean isAsync() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("2", new Object[]{this})).booleanValue();
        }
        return false;
    }

    @Override
    public void setHeader(String name, String value) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, name, value});
        } else {
            this.builder.addHeader(name, value);
        }
    }
}
