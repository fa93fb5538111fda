package skimpl;

import hostapi.ImageViewModelJumper;

/**
 * Opens the image view for the scan module (HostServices.getImageViewModelJumper); a new one is
 * made per call. The interface asks for nothing yet.
 */
public class ImageViewModelJumperImpl implements ImageViewModelJumper {
}
