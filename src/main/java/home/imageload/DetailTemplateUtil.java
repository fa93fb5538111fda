/*
 * Reads a template-type string from a detail config. It returns the config's "template_type" extra
 * only when the config's data type is TEMPLATE and that extra is a String; in every other case it
 * returns an empty string, including for a null config.
 */
package home.imageload;

import com.talvovex.home.detail.ASDetailConfig;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DetailTemplateUtil {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final String getTemplateType(@Nullable ASDetailConfig config) {
        Object value;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            // When the surgeon flag supports this method id, the whole call is handed to its
            // dispatch and the local body is skipped.
            return (String) iSurgeon.surgeon$dispatch("1", new Object[]{config});
        }
        ASDetailConfig.DetailDataType detailDataType = config != null ? config.dataType : null;
        ASDetailConfig.DetailDataType templateDataType = ASDetailConfig.DetailDataType.TEMPLATE;
        String result = "";
        // A null config gives a null data type, which never equals TEMPLATE, so this return also
        // guards the dereference of config.extras below.
        if (detailDataType != templateDataType) {
            return "";
        }
        value = ((HashMap) config.extras).get("template_type");
        if (value instanceof String) {
            result = (String) value;
        }
        if (result == null) {
            return "";
        }
        return result;
    }
}
