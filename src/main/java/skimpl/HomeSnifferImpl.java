package skimpl;

import app.bridge.ArImageSessionWrapper;
import hostapi.HomeSniffer;

/**
 * The home page's camera sniffer that the scan module hands out (SK.createHomeSniffer): the
 * scan module's image session, which the home page drives through ArImageSessionWrapper.
 */
public class HomeSnifferImpl extends ArImageSessionWrapper implements HomeSniffer {
}
