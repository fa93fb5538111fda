/*
 * Concrete BaseProDialog that adds nothing beyond passing the context to the base constructor.
 */
package app.widget2;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alrivik.ui.prodialog.BaseProDialog;

@SuppressLint({"ViewConstructor"})
public class BasicProDialog extends BaseProDialog {
    public BasicProDialog(Context context) {
        super(context);
    }
}
