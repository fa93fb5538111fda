/*
 * Passes the context and a fixed value of 1 to the superclass.
 */
package network.channel;

import android.content.Context;

public class AidlChannelAdapter extends anetwork.channel.aidl.adapter.b_2 {

    public AidlChannelAdapter(Context mContext) {
        super(mContext, 1);
    }

}
