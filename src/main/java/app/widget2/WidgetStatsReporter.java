/*
 * Sends widget statistics through WidgetStatsHelper. report builds a parameter map from an
 * optional ReportBuilder: widget id, type id, channel, receiver name, device brand, OS release, a
 * business value looked up by receiver name, and any extras. It then passes key, value, arg and
 * the map to stat. Exceptions are caught.
 */
package app.widget2;

import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

import widget.WidgetStatsHelper;

public class WidgetStatsReporter {

    public static void report(String key, String value, String arg, ReportBuilder builder) {
        try {
            String name = null;
            String channel = null;
            HashMap<String, String> args = null;
            // Without a builder, the map passed to stat is null.
            if (builder != null) {
                name = ReportBuilder.getReceiverName(builder);
                channel = ReportBuilder.getChannel(builder);
                args = new HashMap<>(8);
                // String.valueOf on a widget id that was never set gives "null".
                args.put("widget_id", String.valueOf(ReportBuilder.getWidgetId(builder)));
                args.put("type_id", ReportBuilder.getTypeId(builder));
                // An empty channel is reported as "desktop"; "ev_ct" is fixed at "basic_function".
                args.put("channel", TextUtils.isEmpty(channel) ? "desktop" : channel);
                args.put("receiver_name", ReportBuilder.getReceiverName(builder));
                args.put("ev_ct", "basic_function");
                args.put("widget_brand", Build.BRAND);
                args.put("widget_os_version", Build.VERSION.RELEASE);
                args.put("business", (String) WidgetStatsHelper.businessMap.get(name));
                if (ReportBuilder.getExtras(builder) != null) {
                    // Extras are copied last, so they replace any built-in key of the same name.
                    args.putAll(ReportBuilder.getExtras(builder));
                }
            }
            WidgetStatsHelper.getInstance().stat(key, value, arg, args);
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Collects report fields with chained setters. Strings default to "", the widget id to null,
     * and the extras map is created on the first putExtra.
     */
    public static class ReportBuilder {
        private String typeId = "";
        private Integer widgetId;
        private HashMap<String, String> extras;
        private String channel = "";

        private String receiverName = "";

        public ReportBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public ReportBuilder setTypeId(String typeId) {
            this.typeId = typeId;
            return this;
        }

        public ReportBuilder setWidgetId(Integer widgetId) {
            this.widgetId = widgetId;
            return this;
        }

        public ReportBuilder putExtra(String key, String val) {
            if (extras == null) {
                extras = new HashMap<>();
            }
            extras.put(key, val);
            return this;
        }

        public ReportBuilder setReceiverName(String receiverName) {
            this.receiverName = receiverName;
            return this;
        }

        static String getTypeId(ReportBuilder builder) {
            return builder.typeId;
        }

        static Integer getWidgetId(ReportBuilder builder) {
            return builder.widgetId;
        }

        static HashMap getExtras(ReportBuilder builder) {
            return builder.extras;
        }

        static String getChannel(ReportBuilder builder) {
            return builder.channel;
        }

        static String getReceiverName(ReportBuilder builder) {
            return builder.receiverName;
        }

    }
}
