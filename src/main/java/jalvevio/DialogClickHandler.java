/*
 * Handles the yes and no buttons of the promotional dialog built from CMS data. A yes click opens
 * the positive link and a no click opens the negative link, each only when it is non-empty, by
 * sending a load-URL message. Each of these clicks then records a click event that carries the
 * type, scene and query. Other button ids do nothing.
 */
package jalvevio;

import android.text.TextUtils;

import com.alrivik.base.jalvevio.BaseJalveVioCmsData;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.appwidget.AppWidgetStat;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;

import spm.ParamBuilder;
import stat.StatEvent;

import message.MessageCenter;

public final class DialogClickHandler implements DialogClickListener {
    /**
     * Dialog data whose links are opened; the type, scene and query below only feed the click
     * statistics.
     */
    public final BaseJalveVioCmsData data;
    public final String query;
    public final String scene;
    public final String type;

    public DialogClickHandler(BaseJalveVioCmsData dialogData, String type, String scene, String query) {
        this.data = dialogData;
        this.type = type;
        this.scene = scene;
        this.query = query;
    }

    @Override // com.alrivik.ui.prodialog.DialogClickListener
    public final boolean onDialogClick(DialogCommandTarget dialogCommandTarget, int which, Object obj) {
        String queryValue;
        BaseJalveVioCmsData baseJalveVioCmsData = this.data;
        String type = this.type;
        String scene = this.scene;
        String query = this.query;
        if (which == DialogCommandTarget.YES_BUTTON_ID) {
            if (!TextUtils.isEmpty(baseJalveVioCmsData.positiveLink)) {
                WebWindowParams webWindowParams = new WebWindowParams();
                webWindowParams.url = baseJalveVioCmsData.positiveLink;
                MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
            }
            StatEvent statEvent = AppWidgetStat.EVENT;
            HashMap<String, String> hashMap = new HashMap<>();
            // Null statistics fields are sent as empty strings, so the map never holds a null
            // value.
            if (type == null) {
                type = "";
            }
            hashMap.put("type", type);
            if (scene == null) {
                scene = "";
            }
            hashMap.put("scene", scene);
            if (query == null) {
                query = "";
            }
            hashMap.put("query", query);
            // The yes event is logged as a go-button click; the no branch logs the same page with
            // the cancel button.
            StatAgent.trackClick(StatEvent.create("Page_common_dialog_guide", "guide_go_button_click", ParamBuilder.build("common_dialog_guide", "guide", "go_button"), "quark_widgets"), hashMap);
        } else {
            // Any id other than the two buttons returns early, without opening a link or logging.
            if (which != DialogCommandTarget.NO_BUTTON_ID) {
                return false;
            }
            // Mirrors the yes branch, using the negative link.
            if (!TextUtils.isEmpty(baseJalveVioCmsData.negativeLink)) {
                WebWindowParams webWindowParams2 = new WebWindowParams();
                webWindowParams2.url = baseJalveVioCmsData.negativeLink;
                MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams2);
            }
            StatEvent statEvent2 = AppWidgetStat.EVENT;
            HashMap<String, String> hashMap2 = new HashMap<>();
            if (type == null) {
                type = "";
            }
            hashMap2.put("type", type);
            if (scene == null) {
                scene = "";
            }
            hashMap2.put("scene", scene);
            if (query == null) {
                queryValue = "";
            } else {
                queryValue = query;
            }
            hashMap2.put("query", queryValue);
            StatAgent.trackClick(StatEvent.create("Page_common_dialog_guide", "guide_cancel_button_click", ParamBuilder.build("common_dialog_guide", "guide", "cancel_button"), "quark_widgets"), hashMap2);
        }
        return false;
    }
}
