package app.reader4;

import com.bravadex.android.readsdk.bean.InsertPageRule;
import com.bravadex.android.readsdk.controller.ReadController;

/**
 * 插入页规则的检查
 */
public interface InsertRuleChecker {

    /**
     * @param controller The page controller.
     * @param rule The rule to check.
     */
    boolean matches(ReadController controller, InsertPageRule rule);
}
