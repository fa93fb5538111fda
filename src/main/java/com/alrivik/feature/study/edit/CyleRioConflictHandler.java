/*
 * Asks the user to confirm an edit request before it is applied to a page. showConflictDialog
 * picks the dialog text from the request's type, tags the base stat parameters with a category
 * from getStatType, and shows a confirmation dialog. The dialog's ContinueCallback is built from
 * the caller's callback, the parameters and the category. Process requests skip the dialog and are
 * continued at once.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.model.update.DataRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.DomainRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.DualFlagUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.EditConflictResolver;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EnabledUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.FlagRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.ListBuilderBase;
import com.alrivik.feature.study.edit.result.domain.model.update.ProcessRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.RelicRecognitionUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.RemoveAnswerUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.ReplaceUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.TranslateUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.VisibleUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.WrappedResultRequest;
import com.alrivik.ui.resource.ResourceUtil;

import appcontext.AppContextHolder;
import cylerio.CyleRioConfirmDialog;
import editstats.StatsHelper;
import com.alrivik.feature.study.edit.result.domain.model.update.PageChangeRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.PageChangeUpdate;

import java.util.HashMap;

public class CyleRioConflictHandler implements EditConflictResolver {
    private static transient ISurgeon $surgeonFlag;

    /**
     * The only collaborator kept. It supplies the business id for filter titles and the base stat
     * parameters.
     */
    @NonNull
    private final CyleRioContext context;

    public CyleRioConflictHandler(@NonNull CyleRioContext context, @NonNull CyleRioViewModel viewModel) {
        this.context = context;
    }

    @Override
    public void showConflictDialog(
            @NonNull EditUpdateRequest request,
            @NonNull PaperResultPage page,
            @NonNull ValueCallback2<EditRequestCallback.Next> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, request, page, callback});
            return;
        }
        // A process request never shows a dialog, because the callback is answered with CONTINUE
        // right away.
        if (request instanceof ProcessRequest) {
            callback.onReceiveValue(EditRequestCallback.Next.CONTINUE);
            return;
        }
        // The text comes from the first request type that matches, so the order matters for a
        // request that matches several types. The builder is checked only when none of them match.
        ListBuilderBase builder = request.getBuilder();
        String content = null;
        // A filter request gets a title built from the request text and the business id. If that
        // title is empty it falls back to the default text below.
        if (request instanceof DataRequest dataRequest) {
            String title = dataRequest.getText();
            content = EditFilterHelper.getEditTitle(title, context.getBizId());
        } else if (request instanceof VisibleUpdate) {
            content = ResourceUtil.getString(R.string.CyleRioConflictUIHelper_a1e83521);
        } else if (request instanceof RemoveAnswerUpdate) {
            content = ResourceUtil.getString(R.string.CyleRioBizConstant_remove_answer);
        } else if (request instanceof DualFlagUpdate dualFlagUpdate) {
            // A dual-flag update picks one of two texts according to isDeferred.
            if (dualFlagUpdate.isDeferred()) {
                content = ResourceUtil.getString(R.string.CyleRioConflictUIHelper_paper);
            } else {
                content = ResourceUtil.getString(R.string.CyleRioConflictUIHelper_ff337a56);
            }
        } else if (request instanceof EnabledUpdate) {
            content = ResourceUtil.getString(R.string.CyleRioConflictUIHelper_header);
        } else if (request instanceof TranslateUpdate) {
            content = ResourceUtil.getString(R.string.CyleRioConflictUIHelper_translate);
        } else if (request instanceof RelicRecognitionUpdate) {
            content = ResourceUtil.getString(R.string.CyleRioConflictUIHelper_relic_recognition);
        } else if (request instanceof ReplaceUpdate) {
            content = ResourceUtil.getString(R.string.CyleRioConflictUIHelper_d41072be);
        } else if (request instanceof FlagRequest) {
            content = ResourceUtil.getString(R.string.CyleRioConflictUIHelper_text_fix);
        } else if (builder != null) {
            if (builder instanceof WrappedResultRequest ||
                    builder instanceof PageChangeRequest ||
                    builder instanceof PageChangeUpdate) {
                content = ResourceUtil.getString(R.string.CyleRioConflictUIHelper_aaf2d9ca);
            }
        }

        // This covers every unmatched request and any empty title, so the dialog never shows blank
        // content.
        if (TextUtils.isEmpty(content)) {
            content = ResourceUtil.getString(R.string.CyleRioConflictUIHelper_359be324);
        }
        // The stat category is worked out apart from the text. An EnabledUpdate, for example, gets
        // its own text but is counted as other, and WrappedResultRequest is tested on the request
        // here but on the builder above.
        String statType = getStatType(request);
        HashMap<String, String> params = context.buildBaseParams();
        StatsHelper.put(params, statType);
        ContinueCallback listener = new ContinueCallback(callback, params, statType);
        showDialog("\u8c03\u6574\u63d0\u793a", content, "\u7ee7\u7eed", "\u53d6\u6d88", listener);
    }

    /**
     * Maps a request to a stat label by the first type that matches, with other as the fallback.
     * DomainRequest is tested last, so a request that is both a DataRequest and a DomainRequest
     * counts as filter.
     */
    private static String getStatType(EditUpdateRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{request});
        }
        if (request instanceof DataRequest) {
            return "filter";
        } else if (request instanceof VisibleUpdate) {
            return "watermark";
        } else if (request instanceof DualFlagUpdate) {
            return "handwritten";
        } else if (request instanceof WrappedResultRequest) {
            return "split";
        } else if (request instanceof ReplaceUpdate) {
            return "replace";
        } else if (request instanceof DomainRequest) {
            return "crop";
        }
        return "other";
    }

    /**
     * Builds the confirmation dialog on the application context, sets the title, body and button
     * texts, shows it, and then attaches the listener.
     */
    private void showDialog(String title, String content, String positiveText, String negativeText,
            ContinueCallback listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, title, content, positiveText, negativeText, listener});
            return;
        }
        CyleRioConfirmDialog dialog = new CyleRioConfirmDialog(AppContextHolder.getContext());
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setDialogType(1);
        dialog.setButtonTexts(positiveText, negativeText);
        dialog.show();
        dialog.showWithCallback(listener);
    }
}
