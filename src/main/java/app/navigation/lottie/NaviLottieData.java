package app.navigation.lottie;

/**
 * One navigation Lottie configuration as NaviLottieManager reads it from its bundle: which
 * navigation item it decorates (by URL or biz id), the animation and icon files, how it plays
 * and the period in which it may show.
 */
class NaviLottieData {
    String lottieId;
    String lottieMid;
    String naviUrl;
    int style;
    int showRule;
    String iconPath;
    String replaceName;
    String lottiePath;
    int playTimes;
    long startTime;
    long endTime;
    String bizId;
}
