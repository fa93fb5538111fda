/*
 * Base for the token dialogs: it holds the builder data, the dismissable flag chosen at
 * construction and an optional action listener that click handlers read after dismissing.
 */
package app.clipboard.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.utoken.bean.BuilderInfo;
import com.alrivik.ui.prodialog.BaseProDialog;

public class UTokenBaseDialog extends BaseProDialog {
    protected ActionListener listener;
    protected BuilderInfo info;
    protected boolean dismissable;

    public UTokenBaseDialog(@NonNull Context context, BuilderInfo info, boolean dismissable) {
        super(context);
        this.info = info;
        this.dismissable = dismissable;
    }

    /**
     * Declares no methods; handlers cast it to RefluxItemListener to reach its data.
     */
    public interface ActionListener {
    }
}
