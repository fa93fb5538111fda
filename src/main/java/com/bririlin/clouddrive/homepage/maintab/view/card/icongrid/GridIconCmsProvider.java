/*
 * Supplies the current grid-icon snapshot by reading CDHomeGridIconCMSModel.snapshot() again on
 * every invoke.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid;

import kotlin.jvm.functions.Function0;

public final class GridIconCmsProvider implements Function0<CDHomeGridIconSnapshot> {
    @Override
    public final CDHomeGridIconSnapshot invoke() {
        return CDHomeGridIconCMSModel.snapshot();
    }
}
