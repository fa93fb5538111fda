package com.uc.compass.export.app;

/** What app event listeners may read of an app's manifest. */
public interface IManifestData {
    String getBundleName();

    String getVersion();
}
