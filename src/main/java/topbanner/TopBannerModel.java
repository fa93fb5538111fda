package topbanner;

import androidx.annotation.Nullable;

import com.meltabex.homepage.model.topbanner.SKTopBannerData;

/** The scan home's top banner data, as the main page presenter reads it. */
public interface TopBannerModel {

    /** The banner data last loaded; null while none is configured. */
    @Nullable
    SKTopBannerData getData();
}
