package com.uc.compass;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.uc.compass";
    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String COMPASS_VERSION = "2.21.5.0.260326101342";
    public static final String BUILD_TIMESTAMP = "260326101342";

    public static final boolean UC_BUILD_COMPASS_DEBUG = false;
    public static final boolean UC_BUILD_COMPASS_TRACE = false;
    public static final boolean UC_BUILD_COMPASS_LOG = true;
    public static final boolean UC_BUILD_COMPASS_LOG_DEBUG = false;
    public static final boolean UC_BUILD_COMPASS_ENABLE = true;

    // Commit id of the source the build was made from
    public static final String UC_BUILD_COMMIT_ID = "ca553710725a20f787cd5fe387983ffa12b49d23";

    // This field indicates using local libs or compile by source in host
    public static final boolean UC_BUILD_LOCALPACKAGE = false;


    // This field indicates whether to enable V8 AOT (Ahead-Of-Time) compilation
    public static final boolean UC_BUILD_V8_AOT = true;

}
