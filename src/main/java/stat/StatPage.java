package stat;

import app.camera.contract.PageInfo;

/**
 * A UT page (see {@link PageInfo}) that is also told when it starts and when it stops.
 */
public interface StatPage extends PageInfo {

    void onPageStart();

    void onPageStop();
}
