/*
 * Base dialog that stores the builder info and flag for its subclasses; the package's click
 * handlers read the listener field and skip their callback when it is null.
 */
package utoken.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.utoken.bean.BuilderInfo;
import com.alrivik.ui.prodialog.BaseProDialog;

public class UTokenDialog extends BaseProDialog {

    protected BuilderInfo info;
    protected boolean flag;
    protected Listener listener;

    public interface Listener {
    }

    public UTokenDialog(@NonNull Context context, BuilderInfo info, boolean flag) {
        super(context);
        this.info = info;
        this.flag = flag;
    }

}
