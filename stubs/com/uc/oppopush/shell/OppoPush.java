/*
 * Stand-in for the OPPO push adapter (com.uc.oppopush.shell), which no public registry serves: the push channel of
 * OPPO devices. The vendor's push SDK is not part of this build, so the adapter only carries the
 * app id, key and secret it is given.
 */
package com.uc.oppopush.shell;

import com.uc.pushbase.AbstractAdapter;

public class OppoPush extends AbstractAdapter {
}
