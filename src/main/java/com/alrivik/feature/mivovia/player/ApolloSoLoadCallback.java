/*
 * Implements ApolloSoManager.ApolloPlayerCallback with empty onSuccess and onFail bodies, so
 * neither outcome causes any action.
 */
package com.alrivik.feature.mivovia.player;

import com.alrivik.feature.video.player.apolloso.ApolloSoManager;

public class ApolloSoLoadCallback implements ApolloSoManager.ApolloPlayerCallback {
    @Override
    public void onSuccess() {

    }

    @Override
    public void onFail() {

    }
}
