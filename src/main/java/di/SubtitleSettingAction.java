package di;

/**
 * A change the subtitle setting panel asks the subtitle controller for. Each action carries the new
 * value of one setting.
 */
public abstract class SubtitleSettingAction {

    private SubtitleSettingAction() {
    }

    /** Moves the subtitles: the position as a fraction of the player height (0.3f for 30%). */
    public static final class SetPosition extends SubtitleSettingAction {
        private final float position;

        public SetPosition(float position) {
            this.position = position;
        }

        public float getPosition() {
            return position;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof SetPosition && Float.compare(((SetPosition) o).position, position) == 0;
        }

        @Override
        public int hashCode() {
            return Float.hashCode(position);
        }

        @Override
        public String toString() {
            return "SetPosition(position=" + position + ")";
        }
    }

    /** Sets the opacity of the subtitle background, from 0f to 1f (0.4f for 40%). */
    public static final class SetBackgroundAlpha extends SubtitleSettingAction {
        private final float alpha;

        public SetBackgroundAlpha(float alpha) {
            this.alpha = alpha;
        }

        public float getAlpha() {
            return alpha;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof SetBackgroundAlpha && Float.compare(((SetBackgroundAlpha) o).alpha, alpha) == 0;
        }

        @Override
        public int hashCode() {
            return Float.hashCode(alpha);
        }

        @Override
        public String toString() {
            return "SetBackgroundAlpha(alpha=" + alpha + ")";
        }
    }
}
