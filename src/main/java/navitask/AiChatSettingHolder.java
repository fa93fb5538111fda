package navitask;

import com.alrivik.feature.navigation.NavigationStat;

/** Sends the exposure of an item key off the calling thread (NavigationStat.statKeyInBackground). */
public final class AiChatSettingHolder implements Runnable {
    private final String key;

    public AiChatSettingHolder(String key) {
        this.key = key;
    }

    @Override
    public void run() {
        NavigationStat.statItemKeyShow(key);
    }
}
