/*
 * On a true value, requests preconnections to the configured endpoint and appKey via UnetManager;
 * false is ignored.
 */
package com.alrivik.chat_native.contentview

import com.uc.base.net.unet.impl.UnetManager
import app.chat.model.ServiceHolder

private object PreconnectCollector : kotlinx.coroutines.flow.FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                if (value) {
                    ServiceHolder.getService().getConfigOrNull()?.endpoint?.let { endpoint ->
                        UnetManager.getInstance().addPreconnection(endpoint, 1)
                    }
                    // Looks up the config again, so a missing endpoint does not skip appKey.
                    ServiceHolder.getService().getConfigOrNull()?.appKey?.let { appKey ->
                        UnetManager.getInstance().addPreconnection(appKey, 1)
                    }
                }
            }
        }
