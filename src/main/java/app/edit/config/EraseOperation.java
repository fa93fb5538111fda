/*
 * Describes an erase upload for one page. It carries the page dependencies and the page key, and
 * builds key() from that page key's name, so different pages give different keys. copy() makes a
 * new operation that holds the same dependency and page key references. ObjectDetectionProcessor
 * later reads both back through getModel() and getRequest() to find the page entry.
 */
package app.edit.config;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import study.split.core.PageCache;

public class EraseOperation extends UploadData {
    // hot-patch hook: a patch that supports a method index takes over the call
    private static transient ISurgeon $surgeonFlag;

    private final com.alrivik.feature.study.edit.result.domain.PageDependencies domain;
    private final PageCache.PageKey request;

    public EraseOperation(@NonNull com.alrivik.feature.study.edit.result.domain.PageDependencies domain, @NonNull PageCache.PageKey request) {
        super(true, OperationConstants.OPERATION_ERASE);
        this.domain = domain;
        this.request = request;
    }

    @Override
    public Object copy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        // Goes through getModel() rather than the field, so a patch on getModel also shapes the
        // copy; the page key is read from the field directly.
        return new EraseOperation(getModel(), request);
    }

    @Override
    public String key() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // A null page key gives an empty key string instead of an exception; the constructor's
        // @NonNull is only an annotation and is not checked.
        return request != null ? request.getName() : "";
    }

    public PageCache.PageKey getRequest() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (PageCache.PageKey) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return request;
    }

    public com.alrivik.feature.study.edit.result.domain.PageDependencies getModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (com.alrivik.feature.study.edit.result.domain.PageDependencies) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return domain;
    }
}
