/*
 * Converts plan configuration content into config item lists and applies a computed patch to plan
 * content. toConfigItems reduces each plan to its id and version. mergeDelta walks the patch
 * entries in order on a shallow clone of the delta content. It replaces inserted or changed plans
 * with the patch content's entry and deletes removed plans, so the returned object is the clone,
 * not the delta passed in.
 */
package app.config.merge;

import logswitch.AddMorePageData;

import com.taobao.android.upp.syncconfig.config.ConfigItem;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContent;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentDisposeException;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import syncpatch.ErrorHandler;
import syncdiff.AudioBinderInterface;
import tracking.ConfigTracker;

public class PlanConfigs {

    /**
     * planConfigContent -> configItems
     */
    public static List<ConfigItem> toConfigItems(
            final PlanConfigContent planConfigContent
    ) throws PlanConfigContentDisposeException {

        // A null content yields null, but content with no plans yields a new empty list, so
        // callers can tell the two cases apart.
        if (planConfigContent == null) {
            return null;
        }

        final Collection<PlanConfigContentItem> planConfigContentItems = planConfigContent.getPlans();

        if (planConfigContentItems == null || planConfigContentItems.isEmpty()) {
            return new ArrayList<>();
        }

        // The list is sized to the plan count and gets one item per plan, in the collection's
        // iteration order, with the third constructor argument left null.
        final List<ConfigItem> configItems = new ArrayList<>(planConfigContentItems.size());

        for (final PlanConfigContentItem planConfigContentItem : planConfigContentItems) {
            configItems.add(
                    new ConfigItem(
                            planConfigContentItem.getPlanId(),
                            planConfigContentItem.getVersion(),
                            null
                    )
            );
        }

        return configItems;
    }

    /**
     * 将 patch 增量合并到 deltaPlanConfigContent
     */
    public static PlanConfigContent mergeDelta(
            final PlanConfigContent deltaPlanConfigContent,
            final PlanConfigContent patchPlanConfigContent,
            final ErrorHandler<ConfigItem> patch
    ) throws PlanConfigContentDisposeException {

        // With no delta there is nothing to patch, so the result is a shallow clone of the patch
        // content, or null when both are null.
        if (deltaPlanConfigContent == null) {
            return patchPlanConfigContent == null ? null : patchPlanConfigContent.shallowClone();
        }

        final PlanConfigContent planConfigContent = deltaPlanConfigContent.shallowClone();

        // Inserts and changes read the plan id from the entry's target value, and deletes read it
        // from its source value; entry types not listed in the switch are ignored.
        for (final AudioBinderInterface<ConfigItem> item : patch.getPatches()) {
            switch (item.getType()) {
                case INSERT:
                case CHANGE:
                    Objects.toString(item.getType());
                    AddMorePageData.isLogEnabled();
                    if (AddMorePageData.isLogEnabled()) {
                        ConfigTracker.getInstance();
                    }
                    final String planId = item.getTarget().getValue().getPlanId();
                    // The delta and the patch content must agree: a plan named by an insert or
                    // change but absent from the patch content aborts the whole merge with an
                    // exception instead of returning a partial result.
                    if (patchPlanConfigContent.find(planId) != null) {
                        planConfigContent.update(planId, patchPlanConfigContent.find(planId));
                    } else {
                        throw new PlanConfigContentDisposeException("数据合并异常！deltaPlanConfigContent 和 patch 不对应， 查看deltaPlanConfigContent 数据来源（服务端返回的数据！）");
                    }
                    break;
                case DELETE:
                    AddMorePageData.isLogEnabled();
                    if (AddMorePageData.isLogEnabled()) {
                        ConfigTracker.getInstance();
                    }
                    planConfigContent.delete(item.getSource().getValue().getPlanId());
                    break;
            }
        }

        return planConfigContent;
    }
}
