/*
 * Builds banner, interstitial and reward-video ad objects on the mixed ad SDK. Each create method
 * takes its slot id from the provider config and registers a new AdSlotInfo under that id with the
 * SDK load manager. Only after that does it build the matching builder with the same id. The
 * registered info carries a second id from the AdIdCenter default-id map, plus fixed image sizes.
 * loadAds passes all three configured ids and the slot config to AdLoadHelper in one call.
 */
package app.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.uapp.adversdk.MixedAdverSDK;
import com.uapp.adversdk.ad.AdSlotInfo;
import com.uapp.adversdk.export.AdSDKType;

import adconfig.AdIdCenter;
import adcore.AdLoadHelper;
import adcore.AdListener;
import adcore.BaseAdProvider;
import adcore.BannerSlot;
import adcore.InterstitialSlot;
import adcore.RewardSlot;
import adhost.AdCallback;

import com.uc.miniprogram.ad.mixedad.MixedBannerAdBuilder;
import com.uc.miniprogram.ad.mixedad.MixedInterstitialAdBuilder;
import com.uc.miniprogram.ad.mixedad.MixedRewardVideoAdBuilder;

public class MixedAdProvider extends BaseAdProvider {


    public MixedAdProvider(BaseAdProvider.ProviderConfig config) {
        super(config);
    }

    
    /**
     * The id is looked up by key in the default-id map and cast to String, so a non-String value
     * there throws ClassCastException. The cache count is fixed at 1 and the image size at 320 by
     * 640.
     */
    private AdSlotInfo createBannerSlot() {
        String bannerId = (String) AdIdCenter.getInstance().getDefaultIds().get("default_banner_id");
        AdSlotInfo info = new AdSlotInfo()
                .setSdkType(AdSDKType.TT.getSdkId())
                .setCacheCount(1)
                .setSlotID(bannerId);
        info.imageWidth = 320;
        info.imageHeight = 640;
        return info;
    }

    
    /**
     * Same pattern as the banner slot, but the image size is 1080 by 1920.
     */
    private AdSlotInfo createInterstitialSlot() {
        String interstitialId = (String) AdIdCenter.getInstance().getDefaultIds().get("default_interstitial_id");
        AdSlotInfo info = new AdSlotInfo()
                .setSdkType(AdSDKType.TT.getSdkId())
                .setCacheCount(1)
                .setSlotID(interstitialId);
        info.imageWidth = 1080;
        info.imageHeight = 1920;
        return info;
    }

    
    /**
     * Uses the banner's 320 by 640 size with the reward-video default id.
     */
    private AdSlotInfo createRewardSlot() {
        String rewardId = (String) AdIdCenter.getInstance().getDefaultIds().get("default_reward_video_id");
        AdSlotInfo info = new AdSlotInfo()
                .setSdkType(AdSDKType.TT.getSdkId())
                .setCacheCount(1)
                .setSlotID(rewardId);
        info.imageWidth = 320;
        info.imageHeight = 640;
        return info;
    }

    @Override
    public BannerSlot createBanner(Context context, AdCallback adCallback, AdListener adListener, FrameLayout frameLayout) {
        String slotId = config.getBannerId();
        // Registering first means the slot info is already stored under slotId when the builder
        // receives that id.
        MixedAdverSDK.getInstance().getAdLoadManager().registerFinalAdSlotInfo(slotId, createBannerSlot());
        return new MixedBannerAdBuilder(context, adCallback, frameLayout, adListener, slotId);
    }

    @Override
    public InterstitialSlot createInterstitial(Context context, AdCallback adCallback, AdListener adListener) {
        String slotId = config.getInterstitialId();
        MixedAdverSDK.getInstance().getAdLoadManager().registerFinalAdSlotInfo(slotId, createInterstitialSlot());
        return new MixedInterstitialAdBuilder(context, adCallback, slotId, adListener);
    }

    @Override
    public RewardSlot createRewardVideo(Context context, AdCallback adCallback, AdListener adListener) {
        String slotId = config.getRewardVideoId();
        MixedAdverSDK.getInstance().getAdLoadManager().registerFinalAdSlotInfo(slotId, createRewardSlot());
        return new MixedRewardVideoAdBuilder(context, adCallback, slotId, adListener);
    }

    @Override
    public void release(Context context) {
        AdIdCenter.getInstance().getSdkHelper();
    }

    /**
     * AdLoadHelper.start takes the reward id first, then the banner id, then the interstitial id,
     * which is not the order the create methods appear in.
     */
    public void loadAds() {
        BaseAdProvider.ProviderConfig providerConfig = config;
        AdLoadHelper.start(
                providerConfig.getRewardVideoId(),
                providerConfig.getBannerId(),
                providerConfig.getInterstitialId(),
                providerConfig.getSlotConfig());
    }
}
