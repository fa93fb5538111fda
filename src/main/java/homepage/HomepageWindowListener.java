/*
 * Implements the homepage window callbacks, and all but two are empty. onPresenterAttached and
 * onReceiveParams hand their arguments to the ISurgeon dispatcher when InstrumentAPI reports
 * support for their key, and otherwise do nothing. onWindowKeyEvent always returns false.
 */
package homepage;

import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.meltabex.homepage.HomePresenter;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.home.main.WindowListener;

import java.util.HashMap;

import locator.BaseView;

public class HomepageWindowListener implements WindowListener {
    /**
     * One static value is shared by every instance; when InstrumentAPI.support rejects it for a
     * key, that method runs its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    @Override
    public void onPresenterAttached(BaseView windowContext) {
        ISurgeon surgeon = $surgeonFlag;
        // hot-patch dispatch when a patch is installed
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, windowContext});
        }
    }

    @Override
    public void onHandleMessage(int msg, Message message) {
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Returning false leaves every key event unconsumed.
        return false;
    }

    @Override
    public void onReceiveParams(@Nullable HashMap<String, Object> params) {
        ISurgeon surgeon = $surgeonFlag;
        // Under key "2", the params map, which may be null, is passed to the patch; unpatched, the
        // params are ignored.
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, params});
        }
    }

    @Override
    public void onWindowPop() {
    }

    @Override
    public void onDisplayChanged(DisplayMetrics displayMetrics) {
    }

    @Override
    public void onPageResumed() {
    }

    @Override
    public void onPageShown(HomePresenter presenter) {
    }

    @Override
    public void onPageHidden(HomePresenter presenter) {
    }
}
