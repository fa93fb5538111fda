/*
 * Statistic type codes, fixed once per platform at class load: UC gets the 1000 range and Quark
 * the 2000 range. For any other platform, the first five fall back to small codes, while the last
 * four also take the 2000 values. Because the platform is read during initialization, a later
 * session change does not update these codes.
 */
package com.norveza.platform.audio;

public class CommonStatParams {
    public static final int typeListen = PlatformChecker.isUcPlatform() ? 1001 : PlatformChecker.isQuarkPlatform() ? 2001 : 2;
    public static final int typeDownload = PlatformChecker.isUcPlatform() ? 1002 : PlatformChecker.isQuarkPlatform() ? 2002 : 3;
    public static final int typeAuto = PlatformChecker.isUcPlatform() ? 1004 : PlatformChecker.isQuarkPlatform() ? 2004 : 6;
    public static final int typeVoice = PlatformChecker.isUcPlatform() ? 1005 : PlatformChecker.isQuarkPlatform() ? 2005 : 7;
    public static final int typeTimer = PlatformChecker.isUcPlatform() ? 1006 : PlatformChecker.isQuarkPlatform() ? 2006 : 10;
    public static final int typeSpeed = PlatformChecker.isUcPlatform() ? 1007 : 2007;
    public static final int typeFallback = PlatformChecker.isUcPlatform() ? 1008 : 2008;
    public static final int typeSleep = PlatformChecker.isUcPlatform() ? 1009 : 2009;
    public static final int typeOffline = PlatformChecker.isUcPlatform() ? 1010 : 2010;
}
