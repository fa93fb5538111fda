/*
 * Empty subclass of the OnLoadFeatureCallback binder stub, adding no behaviour.
 */
package com.norveza.support.audio.facade;

import com.norveza.support.audio.service.OnLoadFeatureCallback;

class ServiceStubImpl extends OnLoadFeatureCallback.Stub {
}
