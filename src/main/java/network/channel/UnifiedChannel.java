/*
 * Forwards the given context to its superclass constructor and adds nothing else.
 */
package network.channel;

import android.content.Context;

public class UnifiedChannel extends anetwork.channel.unified.b_2 {

    public UnifiedChannel(Context mAppContext) {
        super(mAppContext);
    }
}
