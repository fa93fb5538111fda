/*
 * Shows a floating debug panel listing reach messages received and page events sent, each as a
 * one-line title that expands to a summary of its JSON fields. The event list and the receiver are
 * static, so entries logged while no panel exists appear in the next one, and refreshes reach only
 * the one panel the receiver holds. Callers feed events through getReceiver().onReceive and
 * onSend; addEvent appends to the list, caps it at 100 and posts a refresh to the attached panel
 * when it is visible. Tapping a detail row copies its full JSON, the title bar toggles the list
 * and drags the panel.
 */
package com.norveza.platform.reach.debug;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.reach.ReachManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReachDebugView extends FrameLayout {
    private static final ReachDebugReceiver receiver = new ReachDebugReceiver();

    private static class EventItem {
        public String title;
        public String detail;
        public String json;
    }


    /**
     * Shared by every panel and written by the receiver; the oldest entry is dropped once more
     * than 100 are held.
     */
    private final static List<EventItem> events = new ArrayList<EventItem>();

    private ExpandableListView eventListView;

    private final EventAdapter adapter = new EventAdapter();

    private TextView pageNameView;

    public ReachDebugView(Context context) {
        super(context);
        View.inflate(getContext(), R.layout.reach_debug_layout, this);
        View dragView = findViewById(R.id.title);
        pageNameView = (TextView) findViewById(R.id.page_name);
        // Closing only removes the panel from its parent; the collected events are kept.
        findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(ReachDebugView.this);
                }
            }
        });

        eventListView = (ExpandableListView) findViewById(R.id.event_list);
        eventListView.setAdapter(adapter);

        eventListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Each group has a single child, so the group position alone identifies the entry
                // whose raw JSON is copied.
                EventItem eventItem = events.get(groupPosition);
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(
                        Context.CLIPBOARD_SERVICE);
                cmb.setText(eventItem.json);
                Toast.makeText(getContext(), "已复制json内容", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        dragView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown is also false when an ancestor is hidden, in which case the list is made
                // visible.
                View listView = findViewById(R.id.event_list_layout);
                listView.setVisibility(listView.isShown() ? View.GONE : View.VISIBLE);
            }
        });

        findViewById(R.id.clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                events.clear();
                adapter.notifyDataSetChanged();
            }
        });

        // The drag listener calls performClick on a release without movement, which is what
        // reaches the toggle listener above.
        dragView.setOnTouchListener(new ReachDebugDragListener(this));

        refresh();
        // The receiver keeps only the most recently constructed or attached view.
        receiver.attach(this);
    }

    private void refresh() {
        // The label shows the value from ReachManager.getAccountId, with a placeholder when it is
        // empty.
        String currentPage = ReachManager.getAccountId();
        pageNameView.setText(TextUtils.isEmpty(currentPage) ? "[无]" : ("[" + currentPage + "]"));
        adapter.notifyDataSetChanged();
        // Selecting the last group scrolls to the newest entry.
        eventListView.setSelectedGroup(events.size() - 1);
    }

    private class EventAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return events.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return events.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return events.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group ids are even and child ids odd, so no group and child share an id.
            return groupPosition * 2;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return groupPosition * 2 + 1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Rows are plain TextViews built in code and reused through convertView; the title row
            // is indented 30 dp and cut to one line.
            if (convertView == null) {
                TextView textView = new TextView(getContext());
                convertView = textView;
                textView.setTextColor(0xff555555);
                textView.setTextSize(11);
                int padding = DensityUtils.dpToPx(getContext(), 5);
                textView.setPadding(DensityUtils.dpToPx(getContext(), 30), padding, padding, padding);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setMaxLines(1);
            }


            TextView textView = (TextView) convertView;

            EventItem eventItem = events.get(groupPosition);
            textView.setText(eventItem.title);

            return textView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                TextView textView = new TextView(getContext());
                convertView = textView;
                textView.setTextColor(0xff888888);
                textView.setTextSize(10);
                int padding = DensityUtils.dpToPx(getContext(), 5);
                textView.setPadding(padding, padding, padding, padding);
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }


            TextView textView = (TextView) convertView;

            EventItem eventItem = events.get(groupPosition);
            textView.setText(eventItem.detail);

            return textView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    public static ReachDebugReceiver getReceiver() {
        return receiver;
    }

    public static class ReachDebugReceiver {
        private ReachDebugView debugView;

        /**
         * Title is the direction arrow plus event name; detail lists each top-level key as "key =
         * value" and a nested object's keys on ">> " lines, one level deep. Example:
         * {"a":"abcdefghijklmn","b":{"c":"1"}} gives "a = abcdefghij...", "b:" and ">> c = 1".
         * With null JSON, detail stays empty and json stays null.
         */
        private void addEvent(String type, String event, JSONObject jsonObject) {
            EventItem item = new EventItem();
            item.title = type + "  " + event;
            item.detail = "";
            if (jsonObject != null) {
                item.json = jsonObject.toString();
                StringBuilder builder = new StringBuilder();
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    JSONObject jsonValue = jsonObject.optJSONObject(key);
                    if (jsonValue == null) {
                        builder.append(key).append(" = ").append(abbreviate(jsonObject.optString(key)))
                                .append("\n");
                    } else {
                        builder.append(key).append(":\n");
                        Iterator<String> iterator2 = jsonValue.keys();
                        while(iterator2.hasNext()) {
                            String subKey = iterator2.next();
                            builder.append(">> ").append(subKey).append(" = ")
                                    .append(abbreviate(jsonValue.optString(subKey)))
                                    .append("\n");
                        }
                    }
                }
                item.detail = builder.toString();
            }
            events.add(item);
            if (events.size() > 100) {
                events.remove(0);
            }
            // The shown check uses the copied view, but the posted task reads debugView again when
            // it runs, so a panel detached in between is not refreshed; a hidden panel shows
            // missed entries at its next refresh.
            final ReachDebugView rdv = debugView;
            if (rdv != null) {
                if (rdv.isShown()) {
                    // post runs the refresh on the view's UI thread whatever thread addEvent was
                    // called on.
                    rdv.post(new Runnable() {
                        @Override
                        public void run() {
                            if (debugView != null) {
                                debugView.refresh();
                            }
                        }
                    });
                }
            }
        }

        private String abbreviate(String str) {
            // Example: a 14-character value keeps its first 10 characters plus "..."; shorter
            // values and null are returned as given.
            if (str != null && str.length() > 10) {
                return str.substring(0, 10) + "...";
            }
            return str;
        }

        public void onReceive(String originName, String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String actionTemplate = jsonObject.optString("actionTemplate");
                addEvent("↓", actionTemplate, jsonObject);
            } catch (JSONException e) {
                // Unparseable input is still logged, as an ERROR entry without detail or JSON.
                addEvent("↓", "ERROR", null);
            }
        }

        public void onSend(String name, String page, String ext, JSONObject jsonObject) {
            // The extra value is preferred as page name, and the four page events lose their
            // "Page" prefix: PageIn with page "home" and no extra becomes "In-home".
            String pageName = !TextUtils.isEmpty(ext) ? ext : page;
            String eventName = name;
            if (TextUtils.equals(name, "PageIn") || TextUtils.equals(name, "PageOut") ||
                    TextUtils.equals(name, "PageShow") || TextUtils.equals(name, "PageHide")) {
                eventName = name.substring(4) + "-" + pageName;
            }
            addEvent("↑", eventName, jsonObject);
        }

        public void attach(ReachDebugView reachDebugView) {
            this.debugView = reachDebugView;
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching on every window attach makes the most recently attached panel the one that
        // gets refreshes.
        receiver.attach(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The receiver is cleared only if it still points at this panel, so a newer panel stays
        // attached.
        if (receiver.debugView == this) {
            receiver.attach(null);
        }
        // Removal is posted so it runs after the detach callback returns; the Handler uses the
        // looper of the calling thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(ReachDebugView.this);
                }
            }
        });

    }

}
