package commentdetail;

import android.view.View;

import com.norveza.platform.community.quark.post.comment.CommentDetailSheet;

/**
 * A click on the dimmed background behind the comment detail sheet dismisses the sheet.
 */
public class SheetBackgroundClickListener implements View.OnClickListener {
    private final CommentDetailSheet sheet;

    public SheetBackgroundClickListener(CommentDetailSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        sheet.dismissSheet();
    }
}
