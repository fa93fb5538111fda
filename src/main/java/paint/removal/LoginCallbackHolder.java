package paint.removal;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.ucweb.common.util.msg.NotificationDef;

/**
 * Hears the login asked for by a remove click. A successful login resumes the click the same way
 * the member-info change after a login does; a cancelled one leaves the click waiting.
 */
public class LoginCallbackHolder implements ValueCallback2<Boolean> {

    private final PaintRemovePresenter presenter;

    LoginCallbackHolder(PaintRemovePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReceiveValue(Boolean loggedIn) {
        if (loggedIn == Boolean.TRUE) {
            presenter.onMemberInfoChanged(NotificationDef.N_CAMERA_MEMBER_INFO_CHANGED);
        }
    }
}
