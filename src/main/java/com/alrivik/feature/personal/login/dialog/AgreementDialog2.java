/*
 * Builds a dialog listing agreements: a title row, one full-width row per non-empty title with a
 * copy button, and a cancel button, all added in the constructor. Each copy button carries its
 * title and value as a view tag; tapping it puts "title：value" on the clipboard and shows a toast,
 * unless the value is empty.
 */
package com.alrivik.feature.personal.login.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;

/**
 * 协议信息弹窗类
 * 
 * 用于显示协议信息，并支持复制协议内容
 */
public class AgreementDialog2 extends BaseProDialog {

    /**
     * Parallel to values: index i pairs titles[i] with values[i]; neither array is null after
     * construction.
     */
    private final String[] titles;
    private final String[] values;

    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param args 协议标题数组
     * @param values 协议内容数组
     */
    public AgreementDialog2(Context context, String[] args, String[] values) {
        super(context);
        
        // Null arrays become empty, leaving only the title row and the cancel button.
        this.titles = args != null ? args : new String[0];
        this.values = values != null ? values : new String[0];

        // 创建标题行
        addNewRow().addTitle("协议信息");

        // 创建协议内容行
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            // A missing value becomes an empty string: with three titles and two values the third
            // row's copy button does nothing; values past the last title are ignored.
            String value = (i < this.values.length) ? this.values[i] : "";
            
            // Null or empty titles produce no row at all.
            if (!TextUtils.isEmpty(title)) {
                View agreementRow = createAgreementRow(title, value);
                addNewRow(Gravity.CENTER).addView(agreementRow, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
            }
        }

        // 创建取消按钮
        addNoButton("取消");
    }

    /**
     * 创建协议行
     * 
     * @param title 协议标题
     * @param value 协议内容
     * @return 协议行视图
     */
    private View createAgreementRow(String title, String value) {
        // 创建容器
        RelativeLayout container = new RelativeLayout(getContext());
        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        // Side padding comes from getTitleLeftPadding on both sides; 10dp above and below.
        container.setPadding(
                getTitleLeftPadding(),
                dimen.DimenUtils.dpToPx(10.0f),
                getTitleLeftPadding(),
                dimen.DimenUtils.dpToPx(10.0f)
        );

        // 创建标题文本
        TextView titleTextView = new TextView(getContext());
        titleTextView.setId(View.generateViewId());
        titleTextView.setText(title);
        titleTextView.setTextSize(14f);
        titleTextView.setTextColor(ResourceUtil.getColor("Text_Black"));
        // Long titles wrap to at most two lines and end with an ellipsis.
        titleTextView.setMaxLines(2);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleTextView.setLayoutParams(titleParams);

        // 创建复制按钮
        TextView copyButton = new TextView(getContext());
        // The button needs its id before the LEFT_OF rule below can refer to it.
        copyButton.setId(View.generateViewId());
        // titleParams is already set on the title view, and because the view holds this same
        // object the rule still applies; the title then spans from the parent's left edge to the
        // button's left edge.
        titleParams.addRule(RelativeLayout.LEFT_OF, copyButton.getId());
        copyButton.setText("复制");
        copyButton.setTextSize(12f);
        copyButton.setTextColor(ResourceUtil.getColor("White_Constant"));
        copyButton.setGravity(Gravity.CENTER);
        
        RoundRectDrawable buttonBackground = new RoundRectDrawable(
                dimen.DimenUtils.dpToPx(8.0f),
                ResourceUtil.getColor("default_purpleblue")
        );
        copyButton.setBackground(buttonBackground);

        // A fixed 60 by 30dp button pinned to the right edge and centred vertically.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                dimen.DimenUtils.dpToPx(60.0f),
                dimen.DimenUtils.dpToPx(30.0f)
        );
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The left margin keeps a 10dp gap from the title text, which ends left of the button.
        buttonParams.leftMargin = dimen.DimenUtils.dpToPx(10.0f);
        copyButton.setLayoutParams(buttonParams);

        // 设置复制按钮点击事件
        copyButton.setTag(new String[]{title, value});
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] tag = (String[]) v.getTag();
                String titleText = tag[0];
                String valueText = tag[1];
                // An empty value means the tap copies nothing and shows no toast.
                if (!TextUtils.isEmpty(valueText)) {
                    // 复制到剪贴板
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Title and value are joined with a full-width colon: title "A" and value "B"
                    // give "A：B", under the clip label "Agreement".
                    ClipData clip = ClipData.newPlainText("Agreement", titleText + "：" + valueText);
                    clipboard.setPrimaryClip(clip);
                    
                    // 显示提示
                    ToastManager.getInstance().showToast("协议已复制到剪贴板", Toast.LENGTH_SHORT);
                }
            }
        });

        // 添加视图
        container.addView(titleTextView);
        container.addView(copyButton);

        // Returned unattached; the constructor adds it to a new centred row.
        return container;
    }
}
