/*
 * Forwards each dialog layer event to a static handler on ASPublishCreateInfoDialog, passing the
 * layer through unchanged and keeping no state.
 */
package com.talvovex.publish;

import com.alrivik.ui.dialoglayer.BaseDialogLayer;

public final class CreateInfoDialogLayerListener implements BaseDialogLayer.DialogLayerListener {
    @Override // com.alrivik.ui.dialoglayer.BaseDialogLayer.DialogLayerListener
    public final void onLayerEvent(BaseDialogLayer baseDialogLayer) {
        ASPublishCreateInfoDialog.handleDialogLayer(baseDialogLayer);
    }
}
