/*
 * Supplies QcServiceLocator.INSTANCE as the QuarkServices implementation. ServiceHolder invokes it
 * through its lazy holder.
 */
package app.qa;

import com.bririlin.qc.service.QcServiceLocator;

import kotlin.jvm.functions.Function0;

public final class ServiceSupplier implements Function0<QuarkServices> {
    @Override
    public final QuarkServices invoke() {
        return QcServiceLocator.INSTANCE;
    }
}
