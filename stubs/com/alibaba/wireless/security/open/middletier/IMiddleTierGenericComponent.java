// Stand-in for the device security component SDK (com.alibaba.wireless.security), which no public
// registry serves. Without it no security component is present: getInterface gives null, and signing
// fails with a SecException.
package com.alibaba.wireless.security.open.middletier;

/** The component's generic middle-tier service. */
public interface IMiddleTierGenericComponent {
}
