/*
 * Gives the current QcInstallState, which is declared never null.
 */
package app.qa;

import com.bririlin.qc.api.QcInstallState;

import org.jetbrains.annotations.NotNull;

public interface InstallStateProvider {
    @NotNull
    QcInstallState getInstallState();
}
