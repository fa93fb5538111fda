package dubbing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.audio.realpoeple.RealPeopleDialogView;

import dialog.BaseDialog;

/**
 * Bottom panel of the audio player's real-person dubbing entry: it shows the real-person notice
 * ({@link RealPeopleDialogView}) for the book being listened to. Like the player's settings panel
 * it closes with back, not with a tap outside.
 */
public class RealPeopleDialog extends BaseDialog {

    /** The panel style of BaseDialog: a sheet at the bottom of the screen. */
    private static final int STYLE_BOTTOM_PANEL = 4;

    private final ReadBookInfo bookInfo;

    public RealPeopleDialog(Context context, ReadBookInfo bookInfo) {
        super(context, STYLE_BOTTOM_PANEL);
        setOutsideCancelable(false);
        setBackCancelable(true);
        this.bookInfo = bookInfo;
    }

    /** The book the panel was opened for. */
    public ReadBookInfo getBookInfo() {
        return bookInfo;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        RealPeopleDialogView view = new RealPeopleDialogView(getDialogContext());
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
