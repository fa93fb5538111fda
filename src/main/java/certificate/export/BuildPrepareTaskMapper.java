/*
 * An RxJava Function that ignores its input and maps it to whatever the held task's
 * buildPrepareTask returns.
 */
package certificate.export;

public final class BuildPrepareTaskMapper implements io.reactivex.functions.Function {
    public final WalleCertificateTask task;

    public BuildPrepareTaskMapper(WalleCertificateTask task) {
        this.task = task;
    }

    @Override
    public final Object apply(Object obj) {
        return this.task.buildPrepareTask();
    }
}
