/*
 * Declares a QcBaseService that can set a collapsed flag on an item and remove an item, each
 * addressed by a QcSendKey.
 */
package app.qa;

import com.bririlin.qc.service.QcSendKey;

import org.jetbrains.annotations.NotNull;

public interface CardService extends QcBaseService {

    void setCollapsed(@NotNull QcSendKey key, boolean collapsed);

    void removeItem(@NotNull QcSendKey key);
}
