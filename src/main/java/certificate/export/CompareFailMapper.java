package certificate.export;

import java.util.HashMap;

public final class CompareFailMapper implements io.reactivex.functions.Function {
    public final HashMap stats;

    public CompareFailMapper(HashMap stats) {
        this.stats = stats;
    }

    /**
     * Records a failed comparison with no backup, then hands the throwable to Observable.error.
     */
    @Override
    public final Object apply(Object o) {
        HashMap stats = this.stats;
        stats.put("compare_result", "fail");
        stats.put("compare_backup", "0");
        return io.reactivex.Observable.error((Throwable) o);
    }
}
