package com.uc.mirror;

/** Told how a search for cast devices goes. */
public interface ProjectionDeviceListener {
    void onProjectionDeviceSearchStart(AbstractProjectionService service);

    void onProjectionDeviceSearchStop(AbstractProjectionService service);

    /** The service found devices; read them with service.getDevices(). */
    void onProjectionDeviceSearched(AbstractProjectionService service);
}
