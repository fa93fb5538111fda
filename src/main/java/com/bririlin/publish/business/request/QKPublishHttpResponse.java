/*
 * Holds the outcome of one HTTP exchange: the status code and message, a header map, the body
 * stream with its type and length, and an error code and message for failures that yield no
 * status. The fields are public and also reachable through getters and setters. Each accessor
 * first offers the call to the $surgeonFlag hook under its own id and touches the field only when
 * the hook declines. isSuccessful judges success from the status code alone, and close releases
 * the body stream. The constructor sets nothing, so whoever creates the object must fill the
 * fields.
 */
package com.bririlin.publish.business.request;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import app.io.IoUtils;

import java.io.InputStream;
import java.util.HashMap;

public class QKPublishHttpResponse {
    private static transient ISurgeon $surgeonFlag;
    /**
     * The status code stays 0 until set, and isSuccessful treats 0 as failure.
     */
    public int code;
    public String message;
    /**
     * Keys are matched case-sensitively and hold one value per name. A later addHeader with the
     * same name replaces the earlier value.
     */
    public HashMap<String, String> headers = new HashMap<>();
    /**
     * The body stream that close releases. Read it fully before calling close.
     */
    public InputStream inputStream;
    public String contentType;
    public long contentLength;
    /**
     * Kept separate from code. PublishRequestManager puts -999 here when execute returns null.
     */
    public int errorCode;
    public String errorMessage;

    public QKPublishHttpResponse() {
    }

    public int getCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Integer) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return this.code;
    }

    public void setCode(int code) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, code});
            return;
        }
        this.code = code;
    }

    public String getMessage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (String) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return this.message;
    }

    public void setMessage(String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, message});
            return;
        }
        this.message = message;
    }

    /**
     * Delegates to the two-argument overload with a null default, so a missing header yields null.
     */
    public String header(String name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this, name});
        }
        return this.header(name, (String) null);
    }

    /**
     * Overwrites any value already stored under the same name.
     */
    public void addHeader(String name, String value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, name, value});
            return;
        }
        this.headers.put(name, value);
    }

    /**
     * Returns defaultValue when the name is absent or maps to null. For example, header("X",
     * "none") gives "none" when X was never added.
     */
    public String header(String name, String defaultValue) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{this, name, defaultValue});
        }
        String value = this.headers.get(name);
        return value != null ? value : defaultValue;
    }

    /**
     * Returns the live map rather than a copy, so caller changes alter this response.
     */
    public HashMap<String, String> getHeaders() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (HashMap) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return this.headers;
    }

    public InputStream getInputStream() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (InputStream) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return this.inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, inputStream});
            return;
        }
        this.inputStream = inputStream;
    }

    public String getContentType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (String) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return this.contentType;
    }

    public void setContentType(String contentType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, contentType});
            return;
        }
        this.contentType = contentType;
    }

    public long getContentLength() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (Long) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return this.contentLength;
    }

    public void setContentLength(long contentLength) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this, contentLength});
            return;
        }
        this.contentLength = contentLength;
    }

    /**
     * True only for codes 200 through 299. For example, 204 passes, while 304 and the unset 0
     * fail.
     */
    public boolean isSuccessful() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (Boolean) surgeon.surgeon$dispatch("15", new Object[]{this});
        }
        return this.code >= 200 && this.code < 300;
    }

    /**
     * Hands the body stream to IoUtils.safeClose. Reading it after this point is not expected to
     * work.
     */
    public void close() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this});
            return;
        }
        IoUtils.safeClose(this.inputStream);
    }

    public int getErrorCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (Integer) surgeon.surgeon$dispatch("17", new Object[]{this});
        }
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{this, errorCode});
            return;
        }
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (String) surgeon.surgeon$dispatch("19", new Object[]{this});
        }
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{this, errorMessage});
            return;
        }
        this.errorMessage = errorMessage;
    }
}
