package audiowindow;

import novelroute.NovelRouteParams;

/**
 * What the audio-book window offers its controller: hide itself, take new route parameters,
 * and follow the app's activity events.
 */
public interface AudioWindowContract extends appcontext.ActivityContextHolder.ActivityListener {

    void hideWindow();

    /** The window was opened again with new parameters. */
    void onNewParams(NovelRouteParams params);
}
