package browser.cloudsync;

import io.reactivex.functions.Function7;

/**
 * Joins the results of the seven sync steps that onPageLoaded runs side by side: the run went
 * well only when every step reported TRUE.
 */
final class AddMorePageData implements Function7<Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean> {

    @Override
    public Boolean apply(Boolean autoSync, Boolean backup, Boolean syncDetail, Boolean resume,
                         Boolean restore, Boolean stopSync, Boolean resetState) {
        return Boolean.TRUE.equals(autoSync) && Boolean.TRUE.equals(backup)
                && Boolean.TRUE.equals(syncDetail) && Boolean.TRUE.equals(resume)
                && Boolean.TRUE.equals(restore) && Boolean.TRUE.equals(stopSync)
                && Boolean.TRUE.equals(resetState);
    }
}
