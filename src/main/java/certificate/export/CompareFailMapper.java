package certificate.export;

import java.util.HashMap;

public final class CompareFailMapper implements zx2.h_2 {
    public final HashMap stats;

    public CompareFailMapper(HashMap stats) {
        this.stats = stats;
    }

    /**
     * Records a failed comparison with no backup, then hands the throwable to l_2.h.
     */
    @Override
    public final Object apply(Object o) {
        HashMap stats = this.stats;
        stats.put("compare_result", "fail");
        stats.put("compare_backup", "0");
        return xx2.l_2.h((Throwable) o);
    }
}
