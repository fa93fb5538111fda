/*
 * Ignores the received value and posts the engine's model to engineResult, so observers get the
 * model rather than the consumed item.
 */
package certificate.export;

public final class EngineResultConsumer implements io.reactivex.functions.Consumer {
    public final CertOnlineTask task;

    public EngineResultConsumer(CertOnlineTask task) {
        this.task = task;
    }

    @Override
    public final void accept(Object obj) {
        CertificateEngine engine = this.task;
        engine.engineResult.postValue(engine.model);
    }
}
