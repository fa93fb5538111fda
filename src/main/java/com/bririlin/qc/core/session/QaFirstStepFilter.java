/*
 * Filters QA states for the current session. A state passes only when three checks all hold:
 * matchesSessionState accepts it for the view model, it has connection info, and that info carries
 * a flag of exactly 1.
 */
package com.bririlin.qc.core.session;

import com.bririlin.qc.api.QcQAUIState;

import app.chat.model.ConnectionInfo;

import function.Invokable;

public final class QaFirstStepFilter implements Invokable {

    public final QcSessionViewModelImpl viewModel;

    public QaFirstStepFilter(QcSessionViewModelImpl viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object state) {
        QcQAUIState qaState = (QcQAUIState) state;

        // Each failed check returns null rather than throwing. For example, a flag of null, 0 or 2
        // all give null, as does a state from another session.
        if (QcSessionViewModelImpl.matchesSessionState(this.viewModel, qaState)) {
            ConnectionInfo connectionInfo = qaState.getData().getConnectionInfo();
            if (connectionInfo != null) {
                Long flag = connectionInfo.getFlag();
                if (flag != null && flag.longValue() == 1L) {
                    return qaState;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
