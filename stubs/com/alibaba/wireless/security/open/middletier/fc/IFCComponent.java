// Stand-in for the device security component SDK (com.alibaba.wireless.security), which no public
// registry serves. Without it no security component is present: getInterface gives null, and signing
// fails with a SecException.
package com.alibaba.wireless.security.open.middletier.fc;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;

import java.util.Map;

/** The flow-control (human verification) component. */
public interface IFCComponent {

    void setUp(Context context, Map<String, Object> params) throws SecException;

    String getFCPluginVersion();
}
