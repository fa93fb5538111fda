/*
 * Stand-in for the Huawei push adapter (com.uc.huaweipushpure.shell), which no public registry serves: the push channel of
 * Huawei devices. The vendor's push SDK is not part of this build, so the adapter only carries the
 * app id, key and secret it is given.
 */
package com.uc.huaweipushpure.shell;

import com.uc.pushbase.AbstractAdapter;

public class HuaWeiPush extends AbstractAdapter {
}
