/*
 * Reads the scan-entry bubble configuration from CMSService and parses it through
 * MeltaBexBubbleRepository. It then picks the first bubble that is neither consumed nor marked
 * shown. The raw config, the parsed list and the choice are posted to the loader's handleLoaded
 * through ThreadManager queue 2.
 */
package app.meltabex;

import fv2.KeyValueStore;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public final class ScanBubbleLoadTask implements Runnable {
    public final MeltaBexBubbleRepository.BubbleLoader owner;

    public ScanBubbleLoadTask(MeltaBexBubbleRepository.BubbleLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        String config = null;
        // A RuntimeException from CMS is logged and leaves config null. That null is still passed
        // to parseConfig and handleLoaded.
        try {
            config = CMSService.getInstance().getDataConfigJson("cms_mainpage_meltabex_bubble");
        } catch (RuntimeException e) {
            ULog.w("MeltaBexBubbleRepository", "读取扫描入口气泡配置失败");
        }
        List<BubbleData> bubbles = MeltaBexBubbleRepository.INSTANCE.parseConfig(config);
        // first bubble that is neither consumed nor already shown
        BubbleData target = null;
        for (BubbleData bubble : bubbles) {
            if (MeltaBexBubbleRepository.INSTANCE.isConsumed(bubble)) continue;
            // The shown flag is the key that ScanBubbleShownTask writes, built from the same
            // prefix and the bubble id.
            if (KeyValueStore.getBoolean("cms_mainpage_meltabex_bubble_shown_" + bubble.getId(), false)) continue;
            target = bubble;
            break;
        }
        final String configCopy = config;
        final List<BubbleData> bubblesCopy = bubbles;
        // target stays null when the list is empty or when every bubble is consumed or already
        // shown.
        final BubbleData targetCopy = target;
        final MeltaBexBubbleRepository.BubbleLoader ownerCopy = owner;
        ThreadManager.post(2, () -> ownerCopy.handleLoaded(configCopy, bubblesCopy, targetCopy));
    }
}
