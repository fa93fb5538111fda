package app.mtop;

import com.ali.user.open.core.Site;

public class AppConfig {
    public static final String APP_KEY = "YOUR_APP_KEY";
    static {
      // Forces Defaults to be initialized before the tags are resolved.
      int defaultValue = Defaults.DEFAULT_VALUE;
    }
    public static final String TAOBAO_TAG = Site.getMtopInstanceTag("taobao");

    public static final String ALIPAY_TAG = Site.getMtopInstanceTag("alipay");
}
