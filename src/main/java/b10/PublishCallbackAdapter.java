package b10;

import com.norveza.platform.community.quark.publish.guide.success.modifyuserinfo.PublishSuccessDialog;
import com.norveza.platform.community.quark.publish.guide.success.modifyuserinfo.PublishSuccessGuideView;

/** Hands the publish-success dialog to its guide view, whose button reports the click and closes it. */
public final class PublishCallbackAdapter implements PublishSuccessGuideView.UiCallback {

    public final PublishSuccessDialog dialog;

    public PublishCallbackAdapter(PublishSuccessDialog dialog) {
        this.dialog = dialog;
    }
}
