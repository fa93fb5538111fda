package topbanner;

import androidx.annotation.Nullable;

import com.meltabex.homepage.model.topbanner.SKTopBannerData;

/** Hears new top banner data (null when the configuration was removed). */
public interface TopBannerListener {

    void onTopBannerData(@Nullable SKTopBannerData data);
}
