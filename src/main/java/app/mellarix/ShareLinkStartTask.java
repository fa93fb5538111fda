/*
 * Runs ShareLinkHelper.startShare when executed as a Runnable, holding no state.
 */
package app.mellarix;

import com.alrivik.feature.study.shareexport.sharelink.ShareLinkHelper;

public final class ShareLinkStartTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        ShareLinkHelper.startShare();
    }
}
