/*
 * Holds CMS-delivered QR-code title configuration as a list of TitleData entries, each carrying
 * entry, message and title strings behind plain getters and setters. @Keep stops code shrinking
 * from removing or renaming these classes and members.
 */
package com.alrivik.feature.study.main.qrcode;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class QRCodeTitleModel extends BaseCMSBizData {
    /**
     * Each accessor checks this hook with its own key; when the hook handles the call, the field
     * is neither read nor written.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Public and null until assigned; writing it directly bypasses the hook check in setKeyMap.
     */
    public List<TitleData> keyMap;

    /**
     * A non-static inner class, so every TitleData instance is bound to an enclosing
     * QRCodeTitleModel and cannot be created without one.
     */
    @Keep
    public class TitleData {
        private static transient ISurgeon $surgeonFlag;
        public String entry;
        public String message;
        public String title;

        /**
         * The getters and setters use separate hook keys on TitleData's own hook field, apart from
         * the outer class's keys.
         */
        public String getEntry() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return this.entry;
        }

        public String getMessage() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                return (String) surgeon.surgeon$dispatch("5", new Object[]{this});
            }
            return this.message;
        }

        public String getTitle() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
            }
            return this.title;
        }

        public void setEntry(String entry) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this, entry});
            } else {
                this.entry = entry;
            }
        }

        public void setMessage(String message) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                surgeon.surgeon$dispatch("6", new Object[]{this, message});
            } else {
                this.message = message;
            }
        }

        public void setTitle(String title) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                surgeon.surgeon$dispatch("4", new Object[]{this, title});
            } else {
                this.title = title;
            }
        }
    }

    public List<TitleData> getKeyMap() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (List) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.keyMap;
    }

    /**
     * Stores the given list as is, null included; no copy or validation is made.
     */
    public void setKeyMap(List<TitleData> keyMap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, keyMap});
        } else {
            this.keyMap = keyMap;
        }
    }
}
