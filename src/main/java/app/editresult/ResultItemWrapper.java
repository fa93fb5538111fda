/*
 * Adapts a PaperResultPage to the PaperDetectResult interface. The name comes from the page id, id
 * and index come from the page's own getters, and parameter writes pass straight through to the
 * page. Node data is only kept in a field, and isReleased always reports false. Each delegating
 * method first offers the call to the surgeon hook under its own id and returns the hook's result
 * instead whenever the hook supports that id.
 */
package app.editresult;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.result.PaperResultPage;

import java.util.HashMap;
import java.util.Map;

import app.result2.PaperDetectResult;

public class ResultItemWrapper implements PaperDetectResult {
    private static transient ISurgeon $surgeonFlag;
    private PaperResultPage delegate;
    private HashMap<String, Object> nodeData;

    /**
     * The delegate must be non-null, because every delegating getter and setter dereferences it
     * when the hook does not take the call.
     */
    public ResultItemWrapper(@NonNull  PaperResultPage delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (String) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        // The name is the page's page id, read through getPageId, while getId below reads the
        // page's separate getId.
        return delegate.getPageId();
    }

    @NonNull
    @Override
    public String getId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (String) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return delegate.getId();
    }

    @Override
    public void setNodeData(HashMap<String, Object> nodeData) {
        // Only the reference is stored, so later changes to the caller's map are visible here;
        // nothing in this class reads the field back.
        this.nodeData = nodeData;
    }

    @Override
    public int getIndex() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (Integer) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return delegate.getPageIndex();
    }

    @Override
    public boolean isReleased() {
        return false;
    }

    @Override
    public void setParams(@NonNull Map<String, String> params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, params});
            return;
        }
        delegate.setParams(params);
    }

    @Override
    public void setParam(@NonNull String key, @NonNull String value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, key, value});
            return;
        }
        delegate.setParam(key, value);
    }
}
