package dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.prodialog.ProDialog2;

import java.util.ArrayList;
import java.util.List;

/**
 * The membership check-in dialog: a title, a subtitle, the start date and one cell for each day of
 * the check-in period (the days already claimed are ticked, today is bold), and one button. The
 * button checks in until {@link #setActionButton} turns it into the "experience" action, which opens
 * {@link #getJumpUrl()}; {@link #isExperience()} tells which of the two it is.
 */
public class CheckInDialog extends ProDialog2 {

    private CharSequence mTitle;
    private CharSequence mSubTitle;
    private String mStartDate;
    private final List<String> mDates = new ArrayList<>();
    private final List<String> mClaimedDates = new ArrayList<>();
    private String mCurrentDate;
    private boolean mExperience;
    private String mJumpUrl = "";
    private boolean mContentAdded;

    public CheckInDialog(Context context) {
        super(context);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void setSubTitle(CharSequence subTitle) {
        mSubTitle = subTitle;
    }

    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    /**
     * @param dates        the days of the check-in period, in order
     * @param claimedDates the days already checked in
     * @param currentDate  today
     */
    public void setDates(List<String> dates, List<String> claimedDates, String currentDate) {
        mDates.clear();
        if (dates != null) {
            for (Object d : dates) {
                mDates.add(String.valueOf(d));
            }
        }
        mClaimedDates.clear();
        if (claimedDates != null) {
            for (Object d : claimedDates) {
                mClaimedDates.add(String.valueOf(d));
            }
        }
        mCurrentDate = currentDate;
    }

    /** The text of the check-in button. */
    public void setButtonText(String text) {
        setConfirmText(text != null ? text : "");
    }

    /** Turns the button into the experience action: its text, and the page it opens. */
    public void setActionButton(String text, String jumpUrl) {
        mExperience = true;
        mJumpUrl = jumpUrl != null ? jumpUrl : "";
        DialogButton yes = mContentAdded ? getYesButton() : null;
        if (yes != null) {
            yes.setText(text);
        } else {
            setConfirmText(text);
        }
    }

    public boolean isExperience() {
        return mExperience;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    @Override
    public void show() {
        if (!mContentAdded) {
            mContentAdded = true;
            addContent();
        }
        super.show();
    }

    private void addContent() {
        if (mTitle != null) {
            addNewRow();
            TextView title = getTitleView();
            title.setText(mTitle);
            addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (mSubTitle != null) {
            addNewRow(Gravity.CENTER);
            TextView sub = createText(mSubTitle);
            sub.setGravity(Gravity.CENTER);
            addView(sub, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (mStartDate != null && !mStartDate.isEmpty()) {
            addNewRow(Gravity.CENTER);
            TextView start = createText(mStartDate);
            start.setGravity(Gravity.CENTER);
            addView(start, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (!mDates.isEmpty()) {
            addNewRow(Gravity.CENTER);
            for (String date : mDates) {
                boolean claimed = mClaimedDates.contains(date);
                TextView cell = createText(claimed ? date + "\n\u2713" : date);
                cell.setGravity(Gravity.CENTER);
                if (date.equals(mCurrentDate)) {
                    cell.setTypeface(cell.getTypeface(), Typeface.BOLD);
                }
                if (claimed) {
                    cell.setAlpha(0.5f);
                }
                addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
    }
}
