/*
 * Mutable carrier for one intercept outcome: request id, page and source URLs, the intercept flag,
 * open source, referrer, page id and a result code. Each getter and setter first checks
 * InstrumentAPI.support with its own string key. When the key is accepted, the method returns or
 * performs surgeon$dispatch instead of touching the field. NovelInterceptor.onResult reads these
 * values, matching getReqId against its pending requests.
 */
package novel.intercept;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class InterceptResult {
    private transient static ISurgeon $surgeonFlag;
    /**
     * The code starts at -100, so a result whose setCode was never applied reports -100 as
     * result_c in InterceptStats.
     */
    private int code = -100;

    /**
     * onResult uses this id as a key into ConcurrentHashMaps, which reject null keys, so a result
     * handed there needs a non-null id.
     */
    public String getReqId() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return (String) iSurgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return reqId;
    }

    /**
     * Must be called before the result reaches onResult, since a null id makes
     * ConcurrentHashMap.get throw NullPointerException.
     */
    public void setReqId(String reqId) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this, reqId});
        } else {
            this.reqId = reqId;
        }
    }

    private String reqId;

    /**
     * onResult turns this into detailCode 2 when true or 3 when false, and forwards it to JS and
     * to stats.
     */
    public boolean isIntercept() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "9")) {
            // The dispatched value is cast to Boolean and unboxed, so it must be a non-null
            // Boolean.
            return ((Boolean) iSurgeon.surgeon$dispatch("9", new Object[]{this})).booleanValue();
        }
        return intercept;
    }

    public void setIntercept(boolean intercept) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            iSurgeon.surgeon$dispatch("10", new Object[]{this, intercept});
        } else {
            this.intercept = intercept;
        }
    }



    private boolean intercept;

    /**
     * onResult sends this URL to JS as pageUrl and to InterceptStats, which also derives the host
     * from it.
     */
    public String getPageUrl() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            return (String) iSurgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            iSurgeon.surgeon$dispatch("6", new Object[]{this, pageUrl});
        } else {
            this.pageUrl = pageUrl;
        }
    }

    private String pageUrl;



    public String getSourceUrl() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            return (String) iSurgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            iSurgeon.surgeon$dispatch("8", new Object[]{this, sourceUrl});
        } else {
            this.sourceUrl = sourceUrl;
        }
    }

    private String sourceUrl;

    /**
     * onResult reports this value as the scene parameter in InterceptStats.
     */
    public String getPageOpenSource() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "13")) {
            return (String) iSurgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return pageOpenSource;
    }

    public void setPageOpenSource(String pageOpenSource) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "14")) {
            iSurgeon.surgeon$dispatch("14", new Object[]{this, pageOpenSource});
        } else {
            this.pageOpenSource = pageOpenSource;
        }
    }

    private String pageOpenSource;



    /**
     * onResult forwards this to InterceptStats as result_c; it is -100 unless it was set.
     */
    public int getCode() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "12")) {
            return ((Integer) iSurgeon.surgeon$dispatch("12", new Object[]{this})).intValue();
        }
        return code;
    }

    public void setCode(int code) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "11")) {
            iSurgeon.surgeon$dispatch("11", new Object[]{this, code});
        } else {
            this.code = code;
        }
    }

    /**
     * directOpenWebDalmeRiaFromSc puts this value into the reader parameters as contextId.
     */
    public String getReferrer() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (String) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return referrer;
    }

    public void setReferrer(String referrer) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, referrer});
        } else {
            this.referrer = referrer;
        }
    }

    private String referrer;

    public String getPageId() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "15")) {
            return (String) iSurgeon.surgeon$dispatch("15", new Object[]{this});
        }
        return pageId;
    }

    public void setPageId(String pageId) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "16")) {
            iSurgeon.surgeon$dispatch("16", new Object[]{this, pageId});
        } else {
            this.pageId = pageId;
        }
    }

    private String pageId;

    @Override
    public String toString() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "17")) {
            return (String) iSurgeon.surgeon$dispatch("17", new Object[]{this});
        }
        // Lists only reqId, pageUrl, intercept, pageOpenSource and code, leaving out sourceUrl,
        // referrer and pageId. onResult embeds this text in its log lines.
        return "InterceptResult{" +
                "reqId='" + reqId + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                ", intercept=" + intercept +
                ", pageOpenSource='" + pageOpenSource + '\'' +
                ", code=" + code +
                '}';
    }


}
