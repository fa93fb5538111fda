/*
 * Stand-in for one more vendor push adapter that PushController adds to the push config, which no
 * public registry serves. The vendor's push SDK is not part of this build, so the adapter only
 * carries the app id, key and secret it is given.
 */
package vendorpush;

import com.uc.pushbase.AbstractAdapter;

public class VendorPush extends AbstractAdapter {
}
