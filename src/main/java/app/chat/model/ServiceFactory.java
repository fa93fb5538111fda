/*
 * Produces QcGlobal.INSTANCE each time it is invoked, which lets it serve as the initializer for a
 * lazy holder.
 */
package app.chat.model;

import com.bririlin.qc.service.QcGlobal;

import kotlin.jvm.functions.Function0;

public final class ServiceFactory implements Function0 {
    @Override
    public final Object invoke() {
        return QcGlobal.INSTANCE;
    }
}
