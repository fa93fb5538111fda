package dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.prodialog.CheckBoxDialog;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * The confirm dialog with a check box ({@link CheckBoxDialog}) whose message view the caller can
 * reach before it shows, e.g. to let a long message wrap.
 */
public class CheckDialog extends CheckBoxDialog {

    private CharSequence mTitle;
    private TextView mMessageView;
    private boolean mContentAdded;

    public CheckDialog(Context context) {
        super(context);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    @Override
    public void setMessage(CharSequence message) {
        getMessageView().setText(message);
    }

    /** The message's text view (made on first use); single-line until the caller changes it. */
    public TextView getMessageView() {
        if (mMessageView == null) {
            mMessageView = new TextView(getContext());
            mMessageView.setGravity(Gravity.CENTER_HORIZONTAL);
            mMessageView.setSingleLine(true);
            mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(14f));
            mMessageView.setLineSpacing(ResourceUtil.dpToPxF(4f), 1f);
            addThemeChangeableWidget(mMessageView, "Text_Grey2");
        }
        return mMessageView;
    }

    @Override
    public void show() {
        if (!mContentAdded) {
            mContentAdded = true;
            if (mTitle != null) {
                addNewRow();
                TextView title = getTitleView();
                title.setText(mTitle);
                addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            if (mMessageView != null) {
                addNewRow();
                addView(mMessageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        super.show();
    }
}
