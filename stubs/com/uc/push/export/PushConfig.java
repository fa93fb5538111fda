/*
 * Stand-in for the push SDK's configuration (com.uc.push.export), which no public registry
 * serves: the app key, the vendor adapters, the notification channel and the receiver that
 * PushService.init reads.
 */
package com.uc.push.export;

import com.taobao.accs.IAppReceiver;
import com.uc.pushbase.AbstractAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushConfig {
    private final List<AbstractAdapter> mAdapters = new ArrayList<>();
    private String mAppKey;
    private String mLoggerAppId;
    private String mChannelName;
    private String mChannelDescription;
    private int mSmallIcon;
    private boolean mDebug;
    private String mLaunchActivity;
    private String mLogDir;
    private IAppReceiver mAppReceiver;

    public void addAdapter(AbstractAdapter adapter) {
        if (adapter != null) {
            mAdapters.add(adapter);
        }
    }

    public List<AbstractAdapter> getAdapters() { return Collections.unmodifiableList(mAdapters); }

    public String getAppKey() { return mAppKey; }
    public void setAppKey(String appKey) { mAppKey = appKey; }

    public String getLoggerAppId() { return mLoggerAppId; }
    public void setLoggerAppId(String loggerAppId) { mLoggerAppId = loggerAppId; }

    public String getChannelName() { return mChannelName; }
    public void setChannelName(String channelName) { mChannelName = channelName; }

    public String getChannelDescription() { return mChannelDescription; }
    public void setChannelDescription(String description) { mChannelDescription = description; }

    public int getSmallIcon() { return mSmallIcon; }
    public void setSmallIcon(int smallIcon) { mSmallIcon = smallIcon; }

    public boolean isDebug() { return mDebug; }
    public void setDebug(boolean debug) { mDebug = debug; }

    public String getLaunchActivity() { return mLaunchActivity; }
    public void setLaunchActivity(String launchActivity) { mLaunchActivity = launchActivity; }

    public String getLogDir() { return mLogDir; }
    public void setLogDir(String logDir) { mLogDir = logDir; }

    public IAppReceiver getAppReceiver() { return mAppReceiver; }
    public void setAppReceiver(IAppReceiver receiver) { mAppReceiver = receiver; }
}
