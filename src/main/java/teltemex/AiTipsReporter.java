/*
 * Turns an AI tips value into a type label and reports a click or display event through
 * ThreadManager.execute, using AiTipsClickTask or AiTipsDisplayTask. Each method first asks
 * InstrumentAPI whether $surgeonFlag supports its id. If it does, the call goes to
 * surgeon$dispatch instead of the method's own body.
 */
package teltemex;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

public class AiTipsReporter {
    private static transient ISurgeon $surgeonFlag;

  /**
   * Maps "1" to strong and "0" to weak; any other value, including null, is returned unchanged.
   */
  private static String toStrengthLabel(String value) {
    ISurgeon surgeonFlag = $surgeonFlag;
    if (InstrumentAPI.support(surgeonFlag, "2")) {
      return (String)surgeonFlag.surgeon$dispatch("2", new Object[] { value });
    } else {
      if (TextUtils.equals(value, "1")) {
        return "strong";
      }

      if (TextUtils.equals(value, "0")) {
        return "weak";
      }
    }
    return value;
  }

  public static void reportAiTipsClick(String aiTips) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1")) {
        surgeon.surgeon$dispatch("1", new Object[] { aiTips });
        return;
    } else {
        String type = toStrengthLabel(aiTips);

        // Each report builds a new map, so the task that writes is_login into it shares no state
        // with other reports.
        HashMap extras = new HashMap();
        extras.put("type", type);
        ThreadManager.execute(new AiTipsClickTask(extras));
    }
   }

    public static void reportAiTipsDisplay(String aiTips) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[] { aiTips });
            return;
        } else {
            String type = toStrengthLabel(aiTips);
            HashMap extras = new HashMap();
            extras.put("type", type);
            ThreadManager.execute(new AiTipsDisplayTask(extras));
        }

    }
}
