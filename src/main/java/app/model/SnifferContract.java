package app.model;

import app.bridge.HomeSnifferView;

/** What the home page knows of the camera sniffer the scan module shows by the camera icon. */
public interface SnifferContract {

    /** The sniffer's view: the home page adds, measures, shows and hides it. */
    interface SnifferView extends HomeSnifferView {
    }
}
