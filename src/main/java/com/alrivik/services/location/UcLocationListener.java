package com.alrivik.services.location;

/** Answer of a location request. */
public interface UcLocationListener {

    /** Error codes of {@link #onLocationError(int)}: 1 no fix could be had, 2 location is off. */
    int ERROR_REQUEST = 1;

    void onLocationReceived(UcLocation location);

    void onLocationError(int errCode);
}
