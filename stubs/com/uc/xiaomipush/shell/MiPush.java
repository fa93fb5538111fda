/*
 * Stand-in for the Xiaomi push adapter (com.uc.xiaomipush.shell), which no public registry serves:
 * the push channel of Xiaomi devices. The Xiaomi push SDK is not part of this build, so the
 * adapter only carries the app id and key it is given.
 */
package com.uc.xiaomipush.shell;

import com.uc.pushbase.AbstractAdapter;

public class MiPush extends AbstractAdapter {
}
