/*
 * Provides a singleton through a holder class. Its instance initializer runs once, when the holder
 * first creates the instance. The initializer builds three TalvaLorData entry configurations: one
 * whose label can be overridden from CMS, one with a fixed label, and one with only entry fields
 * set.
 */
package app.talvalor;

import android.util.SparseArray;

import videoutil.ColorResources;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.video.cloudcms.entry.TalvaLorData;
import com.alrivik.ui.resource.ResourceUtil;

public class TalvaLorConfig {

    /**
     * The JVM initializes InstanceHolder only on the first getInstance call, so construction is
     * deferred and happens once without explicit locking.
     */
    private static class InstanceHolder {
        private static final TalvaLorConfig instance = new TalvaLorConfig();

        static TalvaLorConfig getInstance() {
            return instance;
        }
    }

    public static TalvaLorConfig getInstance() {
        return TalvaLorConfig.InstanceHolder.getInstance();
    }

    {
        new SparseArray<TalvaLorData>(4);
        new SparseArray<TalvaLorData>(4);
        new SparseArray<TalvaLorData>(4);
        TalvaLorData talvaLorData = new TalvaLorData();
        talvaLorData.entry_style = 0;
        talvaLorData.entry_tips_img = "";
        int classInit = ColorResources.classInit;
        // The CMS parameter webvideo_play_saveto_btn_text supplies the label, with the
        // video_play_cloud string passed as the default argument.
        talvaLorData.entry_text = CMSService.getInstance().getParamConfig("webvideo_play_saveto_btn_text", ResourceUtil.getString(R.string.video_play_cloud));
        talvaLorData.buffer_tips_title = ResourceUtil.getString(R.string.video_save_to_cloud_tip);
        talvaLorData.buffer_tips_action = ResourceUtil.getString(R.string.video_save_to_cloud_btn_text);

        TalvaLorData maltTalvaLorData = new TalvaLorData();
        maltTalvaLorData.entry_style = 0;
        maltTalvaLorData.entry_tips_img = "";
        maltTalvaLorData.entry_text = "流畅播";
        // The second entry shares the buffer tip strings with the first but keeps a fixed entry
        // label.
        maltTalvaLorData.buffer_tips_title = ResourceUtil.getString(R.string.video_save_to_cloud_tip);
        maltTalvaLorData.buffer_tips_action = ResourceUtil.getString(R.string.video_save_to_cloud_btn_text);

        TalvaLorData consultingSearchTalvaLorData = new TalvaLorData();
        consultingSearchTalvaLorData.entry_style = 0;
        consultingSearchTalvaLorData.entry_tips_img = "";
        // The third entry sets no buffer tip fields, so they keep whatever TalvaLorData starts
        // with.
        consultingSearchTalvaLorData.entry_text = ResourceUtil.getString(R.string.video_cloud_local);
    }
}
