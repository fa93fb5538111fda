package hostapi;

import app.model.SnifferContract;

/** The camera sniffer of the home page that the scan module creates (see host.HostServices). */
public interface HomeSniffer extends arapi.HomeSniffer {

    /** The sniffer's view on the home page. */
    interface SnifferView extends SnifferContract.SnifferView {
    }
}
