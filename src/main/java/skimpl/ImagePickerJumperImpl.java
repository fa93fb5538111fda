package skimpl;

import hostapi.ImagePickerJumper;

/**
 * Opens the image picker for the scan module (HostServices.getImagePickerJumper); a new one is
 * made per call. The interface asks for nothing yet.
 */
public class ImagePickerJumperImpl implements ImagePickerJumper {
}
