/*
 * Pairs each scan Response with the list given at construction; every apply call reuses that same
 * list reference.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.util.Pair;

import com.bririlin.scank.request.Response;

import java.util.List;

import functional.Function2;

/**
 * mapper that pairs a scan response with the given list
 */
public final class ScanResponsePairMapper implements Function2<Response, Pair<Response, List<?>>> {

    private final List<?> list;

    public ScanResponsePairMapper(List<?> list) {
        this.list = list;
    }

    @Override
    public final Pair<Response, List<?>> apply(Response response) {
        return new Pair<>(response, list);
    }
}
