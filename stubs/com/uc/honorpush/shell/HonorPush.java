/*
 * Stand-in for the Honor push adapter (com.uc.honorpush.shell), which no public registry serves: the push channel of
 * Honor devices. The vendor's push SDK is not part of this build, so the adapter only carries the
 * app id, key and secret it is given.
 */
package com.uc.honorpush.shell;

import com.uc.pushbase.AbstractAdapter;

public class HonorPush extends AbstractAdapter {
}
