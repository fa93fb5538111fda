/*
 * Stand-in for the legacy network SDK's client factory (com.uc.base.net.core), which no public
 * registry serves: a configuration hands one out so that a module's requests go through the
 * clients it makes.
 */
package com.uc.base.net.core;

import com.uc.base.net.HttpClientAsync;
import com.uc.base.net.HttpClientSync;
import com.uc.base.net.IHttpEventListener;

public interface IClientFactory {
    HttpClientAsync createAsyncClient(IHttpEventListener listener);

    HttpClientSync createSyncClient();
}
