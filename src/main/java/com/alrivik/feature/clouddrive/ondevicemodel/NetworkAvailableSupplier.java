/*
 * Reports on each call whether the device has a network connection, using
 * NetworkUtil.isNetworkConnected.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;

import java.util.function.BooleanSupplier;

public final class NetworkAvailableSupplier implements BooleanSupplier {

    @Override
    public final boolean getAsBoolean() {
        int networkState = Network.state;
        return NetworkUtil.isNetworkConnected();
    }
}
