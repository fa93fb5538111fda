package cast;

import android.app.Activity;

import com.uc.mirror.ProjManager;

import java.lang.ref.WeakReference;

import castenv.CastEnvironment;

/**
 * Runs the cast page that the video controller opens: the page first looks for devices, then
 * shows the cast in progress, can shrink to its minimal form while the video goes on, and closes
 * when the user leaves it or the cast completes. The page's owner hears of it through its
 * {@link CastObserver}.
 */
public class CastViewController {

    /** Told when the cast page's look must follow the theme and when the page closed. */
    public interface CastObserver {
        void onThemeChanged();

        void onCastPageClosed(String source, boolean castStopped);
    }

    /** What the cast page shows. */
    public enum PageState {
        HIDDEN,
        SEARCHING,
        CASTING,
        MINIMAL
    }

    private final CastEnvironment environment;
    private WeakReference<Activity> activityRef;
    private CastInfo castInfo;
    private CastObserver observer;
    private String fromPage = "";
    private String source = "";
    private PageState pageState = PageState.HIDDEN;

    public CastViewController(CastEnvironment environment) {
        this.environment = environment;
    }

    public CastEnvironment getEnvironment() {
        return environment;
    }

    public PageState getPageState() {
        return pageState;
    }

    public CastInfo getCastInfo() {
        return castInfo;
    }

    public String getFromPage() {
        return fromPage;
    }

    public String getSource() {
        return source;
    }

    /**
     * Opens the page for the cast: it looks for devices, and when the info already names a device
     * the cast begins at once.
     */
    public void showCastPage(Activity activity, CastInfo info, String fromPage, String source, CastObserver observer) {
        this.activityRef = new WeakReference<>(activity);
        this.castInfo = info;
        this.fromPage = fromPage == null ? "" : fromPage;
        this.source = source == null ? "" : source;
        this.observer = observer;
        pageState = PageState.SEARCHING;
        ProjManager.getInstance().search();
        if (info != null && info.getDevice() != null) {
            beginCast(info);
        }
    }

    /** Casts the info's video to its device; without a device the page keeps searching. */
    public void beginCast(CastInfo info) {
        if (info == null || info.getMediaInfo() == null) {
            return;
        }
        castInfo = info;
        if (info.getDevice() == null) {
            ProjManager.getInstance().search();
            return;
        }
        ProjManager.getInstance().castVideo(info.getMediaInfo(), info.getDevice());
        switchToCastingPage();
    }

    public void switchToCastingPage() {
        if (pageState != PageState.HIDDEN) {
            pageState = PageState.CASTING;
        }
    }

    /** Shrinks the open page; the cast goes on. */
    public void showMinimalPage() {
        if (pageState != PageState.HIDDEN) {
            pageState = PageState.MINIMAL;
        }
    }

    /**
     * Closes the page. stopCast also ends the cast on the device; notifyObserver tells the page's
     * owner, which is then forgotten.
     */
    public void closeCastPage(String source, boolean stopCast, boolean notifyObserver) {
        if (stopCast) {
            ProjManager.getInstance().stop();
        }
        pageState = PageState.HIDDEN;
        CastObserver current = observer;
        observer = null;
        castInfo = null;
        activityRef = null;
        if (notifyObserver && current != null) {
            current.onCastPageClosed(source == null ? "" : source, stopCast);
        }
    }

    public void onThemeChanged() {
        if (pageState != PageState.HIDDEN && observer != null) {
            observer.onThemeChanged();
        }
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }
}
