/*
 * Configuration object for the remove-mark scan flow, built on ConfigHolder so that callers can
 * also read keyed config values. Most accessors return fixed values: no session, source or
 * callback, zero pages and images, guest set to true, free mode on and charge mode off. Title and
 * description come from string resources. The only mutable state is the MemberInfo that
 * applyCommodity fills in.
 */
package app.scan2;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.ConfigHolder;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.pay.Commodity;
import com.alrivik.ui.resource.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class ScanParams extends ConfigHolder<ScanParams> {

    private MemberInfo memberInfo;

    public String getSessionId() {
        return null;
    }

    public int getPageCount() {
        return 0;
    }

    public List<PaperImagePreviewViewModel<PaperResultPage>> getPreviewImages() {
        return null;
    }

    public int getImageNumber() {
        return 0;
    }

    public String getDescription() {
        // The resource is resolved on every call rather than cached.
        return ResourceUtil.getString(R.string.RemoveMarkContext_46c579e2);
    }

    public String getSourceId() {
        return null;
    }

    public String getTitle() {
        return ResourceUtil.getString(R.string.RemoveMarkContext_50a9d674);
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public WeakReference<ValueCallback<List<RemoveItem>>> getCallback() {
        return null;
    }

    public boolean isGuest() {
        // Because this returns true, ScanTracker.buildTrackParams returns only the base parameters
        // for this class.
        return true;
    }

    public boolean isChargeMode() {
        return false;
    }

    public boolean isFreeMode() {
        return true;
    }

    public boolean isPending() {
        return false;
    }

    public void applyCommodity(Commodity commodity) {
        // MemberInfo is created lazily on the first commodity and reused afterwards, so each call
        // overwrites all three values. The commodity must be non-null.
        if (memberInfo == null) {
            memberInfo = new MemberInfo();
        }
        // The outer class can write these private fields directly because MemberInfo is a nested
        // class, which is why MemberInfo exposes no setters.
        memberInfo.memberType = commodity.memberType;
        memberInfo.freeCount = commodity.freeCount;
        memberInfo.expiredIdentity = commodity.expiredIdentity;
    }

    public static class MemberInfo {

        private String expiredIdentity;
        private int freeCount; // 大于 0 可用
        private String memberType;

        public String getExpiredIdentity() {
            return expiredIdentity;
        }

        public int getFreeCount() {
            return freeCount;
        }

        public String getMemberType() {
            return memberType;
        }
    }
}
