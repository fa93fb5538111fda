package readlifecycle;

import com.bravadex.android.readsdk.api.Reader;
import com.norveza.android.reader.WxReaderPresenter;

/**
 * Follows the reader's page-turn life for its presenter: a turn marks the reader running until
 * the turn ends, a pause stops it (remembering whether the activity is finishing), a resume
 * clears that, and release lets go of the reader when the presenter is destroyed.
 */
public class LifecycleHelper {

    private Reader reader;
    private WxReaderPresenter presenter;
    private volatile boolean running;
    private volatile boolean finishing;
    private volatile long lastTurnTime;

    public LifecycleHelper(Reader reader, WxReaderPresenter presenter) {
        this.reader = reader;
        this.presenter = presenter;
    }

    /** A page was turned: the reader runs until the turn's end is reported. */
    public void onPageTurned() {
        lastTurnTime = System.currentTimeMillis();
        running = true;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    /** The reader's page was left; finishing tells whether the activity is going away. */
    public void onPause(boolean finishing) {
        this.finishing = finishing;
        running = false;
    }

    /** The reader's page is shown again: it is no longer finishing. */
    public void onResume() {
        finishing = false;
    }

    /** The presenter is destroyed: the helper stops and lets go of the reader and presenter. */
    public void release() {
        running = false;
        reader = null;
        presenter = null;
    }

    public boolean isFinishing() {
        return finishing;
    }

    public long getLastTurnTime() {
        return lastTurnTime;
    }

    public Reader getReader() {
        return reader;
    }

    public WxReaderPresenter getPresenter() {
        return presenter;
    }
}
