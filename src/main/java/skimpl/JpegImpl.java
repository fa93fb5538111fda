package skimpl;

import hostapi.JpegHelper;

/**
 * The scan module's JPEG helper as the host hands it out (HostServices.getJpeg); one shared
 * instance. The interface asks for nothing yet.
 */
public class JpegImpl implements JpegHelper {

    public static final JpegImpl instance = new JpegImpl();
}
