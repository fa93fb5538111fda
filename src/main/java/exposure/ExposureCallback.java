package exposure;

/** Hears the spm exposure providers (pages) being created, exposed and released. */
public interface ExposureCallback {

    void onProviderInit(ExposureInfo exposureInfo);

    void onProviderRelease(ExposureInfo exposureInfo);

    void onProviderExpo(ExposureInfo provider);
}
