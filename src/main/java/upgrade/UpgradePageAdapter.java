/*
 * Adapts an UpgradeIntroduction.Page to the UpgradePageData interface, passing most values
 * straight through and turning two string flags into booleans. The page must be non-null, since
 * every getter dereferences it.
 */
package upgrade;

import android.text.TextUtils;

import com.alrivik.feature.upgrade.data.UpgradeIntroduction;
import com.alrivik.feature.upgrade.dialog.view.UpgradePageData;

public class UpgradePageAdapter implements UpgradePageData {

    private UpgradeIntroduction.Page page;

    public UpgradePageAdapter(UpgradeIntroduction.Page page) {
        this.page = page;
    }

    @Override
    public boolean isFullScreen() {
        // Only the exact string 1 counts as true; null, empty or any other text gives false.
        return TextUtils.equals("1", page.getFullScreen());
    }

    @Override
    public String getImageUrl() {
        return page.getImageUrl();
    }

    @Override
    public String getTitle() {
        return page.getTitle();
    }

    @Override
    public String getSubtitle() {
        return page.getSubtitle();
    }

    @Override
    public String getButtonText() {
        return page.getButtonText();
    }

    @Override
    public String getBackgroundColor() {
        return page.getBackgroundColor();
    }

    @Override
    public String getLottieUrl() {
        return page.getLottieUrl();
    }

    @Override
    public String getVideoUrl() {
        return page.getVideoUrl();
    }

    @Override
    public int getPageType() {
        return page.getPageType();
    }

    @Override
    public String getButtonUrl() {
        return page.getButtonUrl();
    }

    @Override
    public boolean isShowClose() {
        // Follows the same rule as isFullScreen: only the exact string 1 gives true.
        return TextUtils.equals("1", page.getShowClose());
    }

    @Override
    public String getPageId() {
        return page.getPageId();
    }

    public String getDescription() {
        return page.getDescription();
    }

    public String getTipText() {
        return page.getTipText();
    }
}
