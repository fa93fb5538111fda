/*
 * Wraps a TextView in a fluent builder. create makes the view from the given context, each setter
 * applies one property and returns the same builder for chaining, and getTextView hands back the
 * view.
 */
package novel.publishguide;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewBuilder {

    public static Builder create(Context context) {
        Builder builder = new Builder();
        builder.textView = new TextView(context);
        return builder;
    }

    public final static class Builder {
        private TextView textView;

        public TextView getTextView() {
            return textView;
        }

        public Builder setText(String text) {
            textView.setText(text);
            return this;
        }

        public Builder setGravity(int gravity) {
            textView.setGravity(gravity);
            return this;
        }

        /**
         * The size is in raw pixels, not scaled units, so 42 gives 42 px on every screen density.
         */
        public Builder setTextSize(int size) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            return this;
        }


    }
}
