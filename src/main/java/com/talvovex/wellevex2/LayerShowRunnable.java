/*
 * Task that, when run, passes its layer, show flag and animate flag to
 * WelleVex2PanelLayer.invokeOnEvent. All three values are fixed at construction.
 */
package com.talvovex.wellevex2;

public final class LayerShowRunnable implements Runnable {
    public final WelleVex2PanelLayer layer;
    public final boolean show;
    public final boolean animate;

    public LayerShowRunnable(WelleVex2PanelLayer layer, boolean flag, boolean animate) {
        this.layer = layer;
        this.show = flag;
        this.animate = animate;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean animateFinal = this.animate;
        WelleVex2PanelLayer.invokeOnEvent(this.layer, this.show, animateFinal);
    }
}
