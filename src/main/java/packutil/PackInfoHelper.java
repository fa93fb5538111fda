package packutil;

import com.alrivik.business.stat.UtdidHelper;
import com.alrivik.config.SoftInfo;

import packinfo.PackInfo;

/** Fills a {@link PackInfo} with this build's package details and the device id. */
public final class PackInfoHelper {

    private PackInfoHelper() {
    }

    public static void fill(PackInfo packInfo) {
        packInfo.setVersion(SoftInfo.getVersionName());
        packInfo.setSubVersion(SoftInfo.getSubVersion());
        packInfo.setBuildSeq(SoftInfo.getBuildSeq());
        packInfo.setBid(SoftInfo.getBid());
        packInfo.setChannel(SoftInfo.getCh());
        packInfo.setPlatform("android");
        packInfo.setUtdid(UtdidHelper.getUtdid());
    }
}
