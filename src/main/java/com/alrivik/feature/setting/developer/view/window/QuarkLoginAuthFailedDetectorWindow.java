/*
 * Developer screen that diagnoses failures of authorized login. runDetection lists installed
 * account apps via AuthenticatorAppScanner, sets a verdict from whether either of two specific
 * package names is among them, fills the list so each app can be uninstalled, and then asks
 * WebLoginBridge for the login state, whose callback sets a happy or sad icon and text. It runs
 * once from the constructor and again each time the retry view is tapped.
 */
package com.alrivik.feature.setting.developer.view.window;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import login.WebLoginBridge;

public class QuarkLoginAuthFailedDetectorWindow extends BaseTitleBarView {

    private RecyclerView appList;
    private TextView resultView;
    private TextView retryView;
    private AuthAppAdapter adapter;
    private ImageView okIcon;
    private TextView okText;

    public QuarkLoginAuthFailedDetectorWindow(@NonNull Context context) {
        super(context);
        setWindowNickName("QuarkLoginAuthFailedDetectorWindow");
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        titleBar.setTitle("夸克授权登录失败检测");
        titleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
        LinearLayout root = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.debug_quark_accout_auth_failed_detector, this, false);
        contentLayout.addView(root, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        resultView = root.findViewById(R.id.tv_result);
        retryView = root.findViewById(R.id.tv_retry);
        appList = root.findViewById(R.id.recyclerView);
        appList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AuthAppAdapter();
        appList.setAdapter(adapter);
        okIcon = root.findViewById(R.id.iv_ok);
        okText = root.findViewById(R.id.tv_ok);
        retryView.setOnClickListener(v -> runDetection());
        runDetection();
    }

    private void runDetection() {
        List<AuthenticatorAppScanner.AppInfo> items = AuthenticatorAppScanner.findAccountApps(getContext());
        // With no account apps the verdict is set and the list emptied, and the login-state query
        // is skipped.
        if (items.isEmpty()) {
            resultView.setText("检测结果：未安装夸克或夸克有爱版");
            adapter.clearItems();
            return;
        }
        boolean found = false;
        // The first match on either package name sets the occupied verdict and stops the loop; no
        // match falls back to the not-installed verdict.
        for (AuthenticatorAppScanner.AppInfo info : items) {
            if (info.packageName.equals("com.bririlin.browser") || info.packageName.equals("com.bririlin.browser.love")) {
                resultView.setText("检测结果：账号可能被其他应用占用");
                found = true;
                break;
            }
        }
        if (!found) {
            resultView.setText("检测结果：未安装夸克或夸克有爱版");
        }
        adapter.setItems(items);
        // Runs after the list is filled; a non-empty result switches to the happy icon and
        // overwrites the verdict, an empty or null one shows the sad icon and keeps the verdict
        // set above.
        WebLoginBridge.checkLoginState(getContext(), queryResult -> {
            if (!TextUtils.isEmpty(queryResult)) {
                okIcon.setImageResource(R.drawable.ic_debug_happy);
                okText.setText("可以使用夸克授权登录啦");
                resultView.setText("检测结果：可以使用夸克授权登录啦");
            } else {
                okIcon.setImageResource(R.drawable.ic_debug_sad);
                okText.setText("无法使用夸克授权登录");
            }
        });
    }

    @Override
    public void onLeftMenuClick(TitleBar titleBar, View view, TitleBar.LeftMenuItem leftMenuItem) {
    }

    @Override
    public void onRightMenuClick(TitleBar titleBar, View view, TitleBar.RightMenuItem rightMenuItem) {
    }

    public static class AuthAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The adapter's own list; setItems copies entries in, so later changes to the caller's
         * list do not reach the adapter.
         */
        private List<AuthenticatorAppScanner.AppInfo> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }

        public void setItems(List<AuthenticatorAppScanner.AppInfo> newItems) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates AppViewHolder.
            AppViewHolder h = (AppViewHolder) holder;
            h.bind(items.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_debug_quark_account_auth_failed_detector, parent, false);
            return new AppViewHolder(itemView);
        }

        public static class AppViewHolder extends RecyclerView.ViewHolder {

            private ImageView iconView;
            private TextView nameView;
            private TextView pkgView;
            /**
             * App bound last; null until the first bind, and until then the uninstall tap does
             * nothing.
             */
            private AuthenticatorAppScanner.AppInfo app;

            public AppViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv_icon);
                nameView = itemView.findViewById(R.id.tv_name);
                pkgView = itemView.findViewById(R.id.tv_pkg);
                itemView.findViewById(R.id.tv_uninstall).setOnClickListener((v) -> {
                    if (app != null) {
                        try {
                            // Opens the system uninstall prompt for the bound package;
                            // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is
                            // not an Activity.
                            final Intent intent = new Intent(Intent.ACTION_DELETE);
                            intent.setData(Uri.parse("package:" + app.packageName));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            itemView.getContext().startActivity(intent);
                            final String pkg = app.packageName;
                        } catch (Exception e) {
                            // If the prompt can't be started, the error is logged and a toast is
                            // shown.
                            Log.e("IWindow", "Failed to uninstall app", e);
                            ToastManager.getInstance().showCommonToast("无法打开卸载界面", Toast.LENGTH_SHORT);
                        }
                    }
                });
            }

            /**
             * The click listener reads app at tap time, so a recycled holder acts on the entry it
             * shows now.
             */
            public void bind(AuthenticatorAppScanner.AppInfo info) {
                app = info;
                Drawable d = info.icon;
                iconView.setImageDrawable(d);
                nameView.setText(info.label);
                pkgView.setText(info.packageName);
            }
        }
    }

}
