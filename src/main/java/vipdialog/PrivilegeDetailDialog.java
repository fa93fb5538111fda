/*
 * Builds in code a bottom sheet with one bold title per privilege and, under it, the privilege's
 * description when there is one, stacked in a vertical list inside a ScrollView. The list has a
 * white background rounded only at its top corners. The window is made transparent, pinned to the
 * bottom and stretched to full width, so the rounded sheet shows over the screen.
 */
package vipdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norveza.platform.member.model.bean.memberpage.sub.VipPrivileges;

import java.util.List;

/**
 * Bottom sheet that lists the member privileges of the cashier page: each privilege's title
 * with its description under it. A tap outside closes it.
 */
public class PrivilegeDetailDialog extends Dialog {

    public PrivilegeDetailDialog(Context context, List<VipPrivileges.Privilege> privileges) {
        super(context);
        // Requested before setContentView, because a Dialog's window features must be set before
        // its content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);

        int padding = dp(context, 20);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        float r = dp(context, 16);
        // Radii come in x/y pairs, starting at top-left and going clockwise, so the first four
        // values round the two top corners and the last four leave the bottom corners square.
        bg.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        list.setBackground(bg);

        if (privileges != null) {
            for (VipPrivileges.Privilege privilege : privileges) {
                // Null entries are skipped; a null list leaves the sheet with only its padding.
                if (privilege == null) {
                    continue;
                }
                TextView title = new TextView(context);
                title.setText(privilege.getTitle());
                title.setTextColor(0xFF222222);
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The first title gets no top margin and each later title gets 16dp. Descriptions
                // count as children too, so after one title and its description the count is 2 and
                // the next title is spaced.
                lp.topMargin = list.getChildCount() > 0 ? dp(context, 16) : 0;
                list.addView(title, lp);
                // A null or empty description adds no view, so the title stands alone.
                if (!TextUtils.isEmpty(privilege.getDesc())) {
                    TextView desc = new TextView(context);
                    desc.setText(privilege.getDesc());
                    desc.setTextColor(0xFF666666);
                    desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dlp.topMargin = dp(context, 4);
                    list.addView(desc, dlp);
                }
            }
        }

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);
        setContentView(scrollView);

        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the list's rounded top corners show instead of
            // the default dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates the result; e.g. 20dp at
     * density 3 gives 60px.
     */
    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
