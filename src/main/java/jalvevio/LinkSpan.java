/*
 * A clickable span for the dialog's body link: a tap opens the dialog data's content link, when
 * there is one, and then closes the dialog.
 */
package jalvevio;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.base.jalvevio.BaseJalveVioCmsData;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import message.MessageCenter;

class LinkSpan extends ClickableSpan {
    final JalveVio dialog;

    LinkSpan(JalveVio jalveVio) {
        this.dialog = jalveVio;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(@NonNull View view) {
        // Without a listener no link is opened, but the dialog is still dismissed.
        if (this.dialog.getListener() != null) {
            // This cast fails for any listener type other than DataDialogListener.
            BaseJalveVioCmsData baseJalveVioCmsData = ((DataDialogListener) this.dialog.getListener()).data;
            if (!TextUtils.isEmpty(baseJalveVioCmsData.contentLink)) {
                WebWindowParams webWindowParams = new WebWindowParams();
                webWindowParams.url = baseJalveVioCmsData.contentLink;
                MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
            }
        }
        this.dialog.dismiss();
    }

    @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
    public void updateDrawState(@NonNull TextPaint textPaint) {
        // Keeps the default link color from the parent but drops the underline.
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
    }
}
