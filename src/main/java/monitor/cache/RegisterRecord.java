/*
 * A registered monitor point. Module, monitor point and an optional extra key identify it, while
 * its dimension and measure sets are held both as objects and as JSON strings stored in the
 * stat_register_temp columns. Each set is parsed lazily from its JSON when only the string is
 * present. As a pooled Resettable, fill sets the identity fields and clean clears them. equals and
 * hashCode use only extraKey, module and monitorPoint, which lets EventCache use records as map
 * keys.
 */
package monitor.cache;

import android.text.TextUtils;

import com.alibaba.analytics.core.db.annotation.Column;
import com.alibaba.analytics.core.db.annotation.Ingore;
import com.alibaba.analytics.core.db.annotation.TableName;
import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.UUID;

import pool.Resettable;
import policy.StatPolicy;
import storage.BaseStatRecord;

@TableName("stat_register_temp")
public class RegisterRecord extends BaseStatRecord implements Resettable {
    @Column("module")
    private String module;   // 模块名
    @Column("monitor_point")
    private String monitorPoint; // 监控点
    @Ingore
    private String extraKey; // 额外属性描述
    @Column("is_commit_detail")
    private boolean commitDetail; // 是否全量上传
    @Column("dimensions")
    private String dimensionsJson;
    @Column("measures")
    private String measuresJson;

    @Ingore
    private DimensionSet dimensionSet;
    @Ingore
    private MeasureSet measureSet;
    @Ingore
    private String cacheKey;


    @Deprecated
    public RegisterRecord() {
    }

    public DimensionSet getDimensionSet() {
        // Parsed once and kept; a null or empty JSON string leaves the set null.
        if(dimensionSet == null && !TextUtils.isEmpty(dimensionsJson)) {
            dimensionSet = JSON.parseObject(dimensionsJson, DimensionSet.class);
        }
        return dimensionSet;
    }

    public MeasureSet getMeasureSet() {
        if(measureSet == null && !TextUtils.isEmpty(measuresJson)) {
            measureSet = JSON.parseObject(measuresJson, MeasureSet.class);
        }
        return measureSet;
    }

    public RegisterRecord(String module, String monitorPoint, MeasureSet measureSet,
                          DimensionSet dimensionSet, boolean isCommitDetail) {
        this.module = module;
        this.monitorPoint = monitorPoint;
        this.dimensionSet = dimensionSet;
        this.measureSet = measureSet;
        this.extraKey = null;
        this.commitDetail = isCommitDetail;
        if (dimensionSet != null) {
            // dimensionsJson stays unset when no dimension set is given, while measuresJson is
            // always written from measureSet.
            this.dimensionsJson = JSON.toJSONString(dimensionSet);
        }
        measuresJson = JSON.toJSONString(measureSet);
    }

    @Override
    public void clean() {
        module = null;
        monitorPoint = null;
        extraKey = null;
        commitDetail = false;
        dimensionSet = null;
        measureSet = null;
        cacheKey = null;
    }

    public String getModule() {
        return module;
    }

    public String getMonitorPoint() {
        return monitorPoint;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // An exact class comparison, so an instance of a subclass is never equal to a
        // RegisterRecord.
        if (RegisterRecord.class != obj.getClass())
            return false;
        RegisterRecord other = (RegisterRecord) obj;
        if (extraKey == null) {
            if (other.extraKey != null)
                return false;
        } else if (!extraKey.equals(other.extraKey))
            return false;
        if (module == null) {
            if (other.module != null)
                return false;
        } else if (!module.equals(other.module))
            return false;
        if (monitorPoint == null) {
            if (other.monitorPoint != null)
                return false;
        } else if (!monitorPoint.equals(other.monitorPoint))
            return false;
        return true;
    }

    /**
     * Built on the first call as a random UUID, then module and monitorPoint, joined by "$", and
     * kept until resetKey or clean; two equal records therefore still get different keys.
     */
    public synchronized String getKey() {
        if (cacheKey == null) {
            cacheKey = UUID.randomUUID() + "$" + module + "$" + monitorPoint;
        }
        return cacheKey;
    }

    /**
     * Expects params[0] as the module and params[1] as the monitor point, with params[2] as an
     * optional extra key, matching StatManager.obtain(RegisterRecord.class, dpId, dmId, extraKey).
     * Fewer than two params throws. With exactly two, extraKey keeps the null left by clean.
     */
    @Override
    public void fill(Object... params) {
        module = (String) params[0];
        monitorPoint = (String) params[1];
        if (params.length > 2) {
            this.extraKey = (String) params[2];
        }
    }

    /**
     * True when the record was registered with commitDetail, or when StatPolicy enables detail for
     * this module and monitor point.
     */
    public synchronized boolean needCommit() {
        return commitDetail || StatPolicy.getInstance().isCommitDetail(module, monitorPoint);
    }

    public void resetKey() {
        cacheKey = null;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the same three fields as equals, with null counted as 0, so equal records always
        // get equal hashes.
        result = prime * result + (extraKey == null ? 0 : extraKey.hashCode());
        result = prime * result + (module == null ? 0 : module.hashCode());
        result = prime * result + (monitorPoint == null ? 0 : monitorPoint.hashCode());
        return result;
    }

    /**
     * Each set checks its values only if that set is present, so with neither set the result is
     * true. The fields are read directly rather than through the getters, so a set still held only
     * as JSON is not parsed or checked here.
     */
    public boolean isValid(DimensionValueSet dimensionValues, MeasureValueSet measureValues) {
        boolean isSuccess = true;
        if (dimensionSet != null) {
            isSuccess = dimensionSet.valid(dimensionValues);
        }
        if (measureSet != null) {
            isSuccess = isSuccess && measureSet.valid(measureValues);
        }
        return isSuccess;
    }


}
