/*
 * Lists the app's root directory and lets the user walk into entries by tapping and back out with
 * the Back key. A stack of visited paths drives navigation: a tap pushes the tapped entry and
 * relists, Back pops and relists the new top, and the adapter always renders the current fileList.
 * Each row shows the name, marked as a folder for directories, and a formatted size.
 */
package com.alrivik.feature.setting.developer.view.window;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.uc.quark.utils.QuarkFileUtlis;
import com.alrivik.config.PathConfig;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;

import app.files.FileUtils2;

import util.DimenUtil;

import java.io.File;
import java.util.List;
import java.util.Stack;

public class PrivateFileWindow extends BaseTitleBarView implements AdapterView.OnItemClickListener {

    private FileAdapter adapter;
    private ListView listView;
    /**
     * The bottom entry is the root and is never popped; the top always equals currentDir.
     */
    private Stack<File> pathStack = new Stack<>();
    private File currentDir = new File(PathConfig.getRootDirPath());
    /**
     * Entries of currentDir in the order listFiles returns them; may be null, which the adapter
     * treats as empty.
     */
    private List<File> fileList;

    public PrivateFileWindow(Context context) {
        super(context);
        setWindowNickName("PrivateFileWindow");
        adapter = new FileAdapter();
        pathStack.add(currentDir);
        // Listed before the adapter is attached, so the first layout already has data.
        fileList = FileUtils2.listFiles(currentDir, null, false);
        adapter.notifyDataSetChanged();
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        titleBar.setTitle("私有目录");
        titleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
        listView = new ListView(getContext());
        contentLayout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onLeftMenuClick(TitleBar titleBar, View view, TitleBar.LeftMenuItem leftMenuItem) {
    }

    @Override
    public void onRightMenuClick(TitleBar titleBar, View view, TitleBar.RightMenuItem rightMenuItem) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Acts on key-up only; key-down, and Back at the root, go to super. For example after
            // root, a, b, two Backs return to a and then root, and the third goes to super.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (pathStack.size() > 1) {
                    pathStack.pop();
                    currentDir = pathStack.peek();
                    fileList = FileUtils2.listFiles(currentDir, null, false);
                    adapter.notifyDataSetChanged();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Any entry is pushed, plain files included; the list then shows what listFiles returns
        // for that path, and Back still pops it.
        currentDir = fileList.get(position);
        pathStack.add(currentDir);
        fileList = FileUtils2.listFiles(currentDir, null, false);
        adapter.notifyDataSetChanged();
    }

    private class FileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Object getItem(int i) {
            return fileList == null ? null : fileList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ItemView itemView;
            // Reuses a recycled row when it is an ItemView, otherwise builds a new one.
            if (convertView instanceof ItemView) {
                itemView = (ItemView) convertView;
            } else {
                itemView = new ItemView(getContext());
            }
            File file = fileList.get(i);
            itemView.nameView.setText(file.isDirectory() ? "文件夹 " + file.getName() : file.getName());
            // calculateSize runs, starting from 0L, each time a row is bound.
            itemView.sizeView.setText(QuarkFileUtlis.formatFileSize(FileUtils2.calculateSize(file, 0L)));
            return itemView;
        }
    }

    private class ItemView extends LinearLayout {

        public TextView nameView;
        public TextView sizeView;

        public ItemView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            nameView = new TextView(getContext());
            // Zero width with weight 1 lets the name take all space left after the size column.
            LinearLayout.LayoutParams layoutParams1 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams1.weight = 1;
            layoutParams1.leftMargin = layoutParams1.rightMargin = DimenUtil.dpToPx(5);
            addView(nameView, layoutParams1);
            sizeView = new TextView(getContext());
            LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layoutParams2.leftMargin = layoutParams2.rightMargin = DimenUtil.dpToPx(5);
            addView(sizeView, layoutParams2);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Keeps the measured width but forces every row to 40dp high, whatever the text needs.
            setMeasuredDimension(getMeasuredWidth(), DimenUtil.dpToPx(40));
        }
    }

}
