package useroprequest;

/** Asks for the grant of a periodic (monthly or weekly) member benefit of an activity. */
public class AppBarOffsetListener extends BackupActionIconClickListener {

    public AppBarOffsetListener(String actId) {
        super(actId);
    }

    @Override
    protected String getPath() {
        return "/api/v1/grant/period_vip?act_id=" + (getActId() == null ? "" : getActId());
    }
}
