/*
 * Callback, extending BaseCallback, that is told the auto-play on/off flag.
 */
package audio;

import listener.BaseCallback;

public interface AudioStateListener extends BaseCallback
{
   
    void onAutoPlayChanged(boolean auto);
}
