package b10;

import android.view.View;

import com.norveza.platform.community.quark.publish.guide.success.modifyuserinfo.PublishSuccessDialog;

/** The close button of the publish-success guide: closes the dialog. */
public final class GuideCloseListener implements View.OnClickListener {

    private final PublishSuccessDialog dialog;

    public GuideCloseListener(PublishSuccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
