package stats;

import com.alrivik.business.stat.StatAgent;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import java.util.HashMap;

/**
 * Statistics of the certificate edit page that sit beside CertificateStatReporter: a tap on the
 * problem icon.
 */
public final class CertificateStatsHelper {

    private CertificateStatsHelper() {
    }

    public static void onProblemClick() {
        StatAgent.onClick(StatEvent.ofBasic("page_visual_result", "problem_click",
                StrUtil.concat4("visual", "result", "problem", "click")), new HashMap<>());
    }
}
