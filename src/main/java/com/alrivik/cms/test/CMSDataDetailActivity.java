/*
 * Builds its whole screen in code, with no layout resource: a single-line input, a button and a
 * selectable result text stacked in one vertical column. The button's click is the only action; it
 * reads the trimmed code, asks CMSService for the stored JSON, and shows either that JSON or a "no
 * data for <code>" note.
 */
package com.alrivik.cms.test;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.uc.sdk.cms.CMSService;

/**
 * Developer page that shows the data the CMS delivered for one resource code: enter the code and
 * the raw JSON stored for it is shown below.
 */
public class CMSDataDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 12 dp turned into pixels for the current screen density, for example 36 px at density
        // 3.0; it is used on all four sides of the column.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        EditText codeInput = new EditText(this);
        codeInput.setHint("CMS resource code");
        codeInput.setSingleLine(true);
        root.addView(codeInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button query = new Button(this);
        query.setText("查询");
        root.addView(query, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(this);
        TextView result = new TextView(this);
        result.setTextIsSelectable(true);
        scrollView.addView(result);
        // Height 0 with weight 1 lets the scroll view take all the height left below the input and
        // button, so long JSON scrolls instead of pushing the button off screen.
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        query.setOnClickListener(v -> {
            String code = codeInput.getText().toString().trim();
            // An empty or all-space code clears the result and makes no CMS lookup.
            if (TextUtils.isEmpty(code)) {
                result.setText("");
                return;
            }
            String json = CMSService.getInstance().getOriginCMSDataJson(code);
            result.setText(TextUtils.isEmpty(json) ? "no data for " + code : json);
        });

        setContentView(root);
    }
}
