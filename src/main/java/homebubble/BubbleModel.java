package homebubble;

import java.util.HashMap;
import java.util.Map;

/**
 * One bubble to show on the home page: its type, its data (what the bubble view binds), optional
 * extra, and how long it stays (0 = until closed).
 */
public class BubbleModel<T extends BubbleModel.BubbleData> {

    /** Events a bubble reports to its data's click listener. */
    public static final class Event {
        public static final int SHOW = 1;
        public static final int CLICK = 2;
        public static final int CLOSE = 3;

        private Event() {
        }
    }

    /** Hears the events of a bubble; userData may be null. */
    public interface ClickListener {
        void onBubbleEvent(int event, HashMap userData);
    }

    /** Base of the data a bubble view binds. */
    public static class BubbleData {
    }

    /** Extra display options of a bubble. */
    public static class BubbleExtra {
    }

    /** A title with a left (dismiss) and a right (action) button. */
    public static class HomeRichBabyData extends BubbleData {
        private String title;
        private String leftButtonText;
        private String rightButtonText;
        private ClickListener clickListener;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLeftButtonText() {
            return leftButtonText;
        }

        public void setLeftButtonText(String leftButtonText) {
            this.leftButtonText = leftButtonText;
        }

        public String getRightButtonText() {
            return rightButtonText;
        }

        public void setRightButtonText(String rightButtonText) {
            this.rightButtonText = rightButtonText;
        }

        public ClickListener getClickListener() {
            return clickListener;
        }

        public void setClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    /** A mini series to promote: title, subtitle and params (cover, series_id, episode_no). */
    public static class MiniSeriesData extends BubbleData {
        private String title;
        private String subtitle;
        private Map<String, String> params;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public void setParams(Map<String, String> params) {
            this.params = params;
        }
    }

    private final int type;
    private final T data;
    private BubbleExtra extra;
    private long showDuration;

    public BubbleModel(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    public BubbleExtra getExtra() {
        return extra;
    }

    public void setExtra(BubbleExtra extra) {
        this.extra = extra;
    }

    /** Milliseconds the bubble stays on screen; 0 or less keeps it until it is closed. */
    public long getShowDuration() {
        return showDuration;
    }

    public void setShowDuration(long showDuration) {
        this.showDuration = showDuration;
    }
}
