/*
 * Reports the current QcInstallState, which is never null.
 */
package app.chat.model;

import com.bririlin.qc.api.QcInstallState;

import org.jetbrains.annotations.NotNull;

public interface QcInstallStateProvider {
    @NotNull
    QcInstallState getInstallState();
}
