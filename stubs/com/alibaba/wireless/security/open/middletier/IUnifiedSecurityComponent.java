// Stand-in for the device security component SDK (com.alibaba.wireless.security), which no public
// registry serves. Without it no security component is present: getInterface gives null, and signing
// fails with a SecException.
package com.alibaba.wireless.security.open.middletier;

import com.alibaba.wireless.security.open.SecException;

import java.util.HashMap;
import java.util.Map;

/** Gives the security headers (factors) that requests to protected apis carry. */
public interface IUnifiedSecurityComponent {

    void init(Map<String, Object> params) throws SecException;

    HashMap<String, String> getSecurityFactors(Map<String, Object> params) throws SecException;
}
