/*
 * Breadcrumb bar that turns a path under a themed root name into a row of NavigationItems and
 * notifies PathListeners. A click maps the item's path back to a lister path. That result, and
 * each new width seen in onLayout, is delivered by posting a CallbackList$1 to a Handler bound to
 * the constructing thread's looper. Listeners therefore run later, under the list lock. onClick
 * needs an action listener set first.
 */
package com.uc.application.novel.sdcard.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.application.novel.sdcard.SdcardFileLister;

import quark.novel.util.ThemeDrawables;

public class NavigationView extends LinearLayout implements View.OnClickListener
{
    /**
     * Filled through addUnique; both notification paths walk it inside one batching pass.
     */
    private final BatchList<PathListener> callbacks=new BatchList<PathListener>();
    /**
     * Starts at 0, so the first positive width after layout is always posted.
     */
    private int lastWidth;
    private Handler handler;
    private NavigationActionListener listener;
    private String rootPath = ThemeDrawables.getThemeString(R.string.filemanager_root_path);
    
    public NavigationView(Context context)
    {
        super(context);
        handler = new Handler();
    }
    
    public void addListener(PathListener listener)
    {
        callbacks.addUnique(listener);
    }
    
    // rebuild path
    public void rebuild(String path, boolean limitLabels)
    {
        // Old items are cleared first, so a null path leaves the bar empty.
        removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        if (path != null)
        {
            String absPath = null;
			// ROOT maps to just "/"+rootPath. Other paths are appended, so with rootPath "r" the
			// path "/a/b" becomes "/r/a/b".
			if (path.equals(SdcardFileLister.ROOT))
			{
				absPath = "/" + rootPath;
			}
			else
			{
				absPath = "/" + rootPath + path;
			}
            // Splitting "/r/a/b" gives "", "r", "a", "b". Empty parts are skipped, so the items
            // get the paths "/r", "/r/a" and "/r/a/b".
            String[] strArray = absPath.split("/");
            if (strArray != null)
            {
                int pos = 0;
                int len = strArray.length;
                String subStr = null;
                for (int i = 0; i < len; ++i)
                {
                    // pos counts every part, empty ones included, so pos == len marks the last
                    // array element; only that item gets indicator 0.
                    pos = pos + 1;
                    String str = strArray[i];
                    if (!TextUtils.isEmpty(str))
                    {
                        NavigationItem navigationItem = new NavigationItem(getContext());
                        if (limitLabels)
                        {
                            navigationItem.limitLabelLength();
                        }
                        if (subStr == null)
                        {
                            subStr = "/" + str;
                        }
                        else
                        {
                            subStr = subStr + "/" + str;
                        }
                        navigationItem.setPath(subStr);
                        navigationItem.setPathViewClickListener(this);
                        if (pos == len)
                        {
                            navigationItem.setPathIndicator(0);
                        }
                        else
                        {
                            navigationItem.setPathIndicator(1);
                        }
                        addView(navigationItem, layoutParams);
                    }
                }
            }
        }
    }
    
    @Override
    public void onClick(View view)
    {
        // fails fast when no action listener has been set
        listener.getClass();
        // Only labels are registered for clicks, and each label's tag holds its owning
        // NavigationItem.
        if (view instanceof TextView)
        {
            NavigationItem navigationItem = (NavigationItem) view.getTag();
			final String action;
			
			String path = navigationItem.getPath();
			if(path != null)
			{
				String aid = SdcardFileLister.ROOT;
				String root = SdcardFileLister.ROOT+rootPath;
				// The root item reports ROOT. Other paths lose "/"+rootPath, so "/r/a" becomes
				// "/a". Only the leading occurrence is removed.
				if (path.equals(root))
				{
					action = aid;
				}
				else
				{
					action = path.startsWith("/"+rootPath) ? path.substring(("/"+rootPath).length()) : path;
				}
			}
			else
			{
				// An item with no path reports an empty string.
				action = "";
			}

			BatchList.Callback2 callback;
			callback = new BatchList.Callback2()
			{
					@Override
					public void accept(Object item)
					{
						((PathListener) item).onPathSelected(action);
					}
			};
			// Delivery is deferred to the handler; action is final so the anonymous callback can
			// capture it.
			handler.post(new CallbackList$1(callbacks,callback));
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        int nWidth = getWidth();
        // Only a positive width that differs from the last one is posted, so repeated layouts at
        // the same width notify nobody.
        if (nWidth > 0 && lastWidth != nWidth)
        {
            lastWidth = nWidth;
			final int width=nWidth;
            BatchList.Callback2 callback;
			callback = new BatchList.Callback2()
			{
					@Override
					public void accept(Object item)
					{
						((PathListener) item).onWidthChanged(width);
					}
			};
			handler.post(new CallbackList$1(callbacks,callback));
        }
    }
    
    public void setNavigationActionListener(NavigationActionListener navigationActionListener)
    {
        listener = navigationActionListener;
    }
    
    /**
     * Gives every item the same drawable, replacing the per-position arrows set by rebuild until
     * the next rebuild.
     */
    public void setNavigationIndicator(Drawable drawable)
    {
        for (int i = 0; i < getChildCount(); ++i)
        {
            View view = getChildAt(i);
            if (view instanceof NavigationItem)
            {
                NavigationItem navigationItem = (NavigationItem) view;
                navigationItem.setIndicatorDrawable(drawable);
            }
        }
    }
    
    /**
     * Affects only the items present now; items created by a later rebuild keep their default
     * colour.
     */
    public void setNavigationTextColor(ColorStateList colourStateList)
    {
        for (int i = 0; i < getChildCount(); ++i)
        {
            View view = getChildAt(i);
            if (view instanceof NavigationItem)
            {
                NavigationItem navigationItem = (NavigationItem) view;
                navigationItem.setTextColor(colourStateList);
            }
            
        }
    }
    
    /**
     * Has no methods; onClick only relies on an instance having been set.
     */
    public interface NavigationActionListener
    {
    }
    
    public interface PathListener
    {
        void onPathSelected(String path);
    
        void onWidthChanged(int width);
    }
}
