/*
 * Collects widget context in a fluent StatBuilder and flattens it into a string map for
 * WidgetConfig.statEvent. reportEvent adds fixed keys, device brand and OS version, and a business
 * value looked up in WidgetConfig.businessMap by receiver name, then copies extras last so they
 * override any standard key with the same name.
 */
package app.widget;

import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

import widgetcore.WidgetConfig;

public class WidgetStat {

    public static class StatBuilder {
        private String channel = "";
        private HashMap<String, String> extras;
        private String receiverName = "";
        private String typeId = "";
        /**
         * Stays null until set; reportEvent then records it as the string "null".
         */
        private Integer widgetId;

        public StatBuilder putExtra(String key, String value) {
            if (this.extras == null) {
                this.extras = new HashMap<>();
            }
            this.extras.put(key, value);
            return this;
        }

        public StatBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public StatBuilder setReceiverName(String receiverName) {
            this.receiverName = receiverName;
            return this;
        }

        public StatBuilder setTypeId(String typeId) {
            this.typeId = typeId;
            return this;
        }

        public StatBuilder setWidgetId(Integer widgetId) {
            this.widgetId = widgetId;
            return this;
        }

        /**
         * These static accessors let reportEvent read the builder's private fields.
         */
        static String getChannel(StatBuilder statBuilder) {
            return statBuilder.channel;
        }

        static HashMap getExtras(StatBuilder statBuilder) {
            return statBuilder.extras;
        }

        static String getReceiverName(StatBuilder statBuilder) {
            return statBuilder.receiverName;
        }

        static String getTypeId(StatBuilder statBuilder) {
            return statBuilder.typeId;
        }

        static Integer getWidgetId(StatBuilder statBuilder) {
            return statBuilder.widgetId;
        }
    }

    /**
     * A null builder sends the event with a null map. Any Exception, including one from statEvent,
     * is swallowed and the event is dropped.
     */
    public static void reportEvent(String category, String action, String label, StatBuilder statBuilder) {
        HashMap<String, String> map = null;
        try {
            if (statBuilder != null) {
                String channel = StatBuilder.getChannel(statBuilder);
                String receiverName = StatBuilder.getReceiverName(statBuilder);
                map = new HashMap<>(8);
                map.put("widget_id", String.valueOf(StatBuilder.getWidgetId(statBuilder)));
                map.put("type_id", StatBuilder.getTypeId(statBuilder));
                // An unset or empty channel is reported as "desktop".
                if (TextUtils.isEmpty(channel)) {
                    map.put("channel", "desktop");
                } else {
                    map.put("channel", channel);
                }
                map.put("receiver_name", StatBuilder.getReceiverName(statBuilder));
                map.put("ev_ct", "basic_function");
                map.put("widget_brand", Build.BRAND);
                map.put("widget_os_version", Build.VERSION.RELEASE);
                // Yields null when the receiver name has no entry in businessMap.
                map.put("business", (String) ((HashMap) WidgetConfig.businessMap).get(receiverName));
                if (StatBuilder.getExtras(statBuilder) != null) {
                    map.putAll(StatBuilder.getExtras(statBuilder));
                }
            }
            WidgetConfig.getInstance().statEvent(category, action, label, map);
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
