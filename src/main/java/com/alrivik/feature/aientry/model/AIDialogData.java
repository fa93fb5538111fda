/*
 * Carries the text, icon, link and stat-name strings for one AI dialog as public fields, each with
 * a getter and a setter. Every accessor first reads the shared static $surgeonFlag and asks
 * InstrumentAPI.support whether its own string key is handled. If so, the call goes to
 * surgeon$dispatch with the receiver and any argument; otherwise it touches the field directly.
 * Keys run from "1" to "32" in declaration order, odd for getters and even for setters. Code that
 * reads or writes the public fields directly skips this check.
 */
package com.alrivik.feature.aientry.model;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class AIDialogData {

    /**
     * Static, so one value serves every instance; each accessor copies it into a local first, so
     * the support check and the dispatch use the same reference even if the field changes in
     * between.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Free-form string; nothing here validates it or limits it to known values.
     */
    public String type;

    public String title;

    public String title_left_icon;

    public String sub_title;

    public String sample_url;

    public String sample_text;

    public String left_button_text;

    public String left_button_url;

    public String left_button_icon;

    public String right_button_icon;

    public String right_button_text;

    public String right_button_url;

    public String bottom_text;

    public String title_url;

    public String left_ut_stat_name;

    public String right_ut_stat_name;

    /**
     * Key "1": when supported, the dispatch result is cast to String, so a non-String result
     * throws ClassCastException here; otherwise the field, possibly null, is returned.
     */
    public String getType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return type;
    }

    /**
     * Key "2": the early return after dispatch leaves the field unchanged when the key is
     * supported, so the dispatched handler alone decides what happens to the value.
     */
    public void setType(String type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, type});
            return;
        }
        this.type = type;
    }

    /**
     * Same pattern as getType with key "3"; each getter's key is one less than its setter's, so
     * getTitle "3" pairs with setTitle "4".
     */
    public String getTitle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return title;
    }

    /**
     * The argument array holds the receiver first and the new value second, the same order every
     * setter uses.
     */
    public void setTitle(String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, title});
            return;
        }
        this.title = title;
    }

    public String getTitle_left_icon() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return title_left_icon;
    }

    public void setTitle_left_icon(String title_left_icon) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, title_left_icon});
            return;
        }
        this.title_left_icon = title_left_icon;
    }

    /**
     * Returns null when sub_title was never set, since no field here has a default.
     */
    public String getSub_title() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (String) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, sub_title});
            return;
        }
        this.sub_title = sub_title;
    }

    /**
     * Returned as stored; nothing checks that sample_url is a well-formed URL.
     */
    public String getSample_url() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (String) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return sample_url;
    }

    public void setSample_url(String sample_url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, sample_url});
            return;
        }
        this.sample_url = sample_url;
    }

    /**
     * Getters never fall back between fields, so a null sample_text is not replaced by sample_url.
     */
    public String getSample_text() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (String) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return sample_text;
    }

    public void setSample_text(String sample_text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, sample_text});
            return;
        }
        this.sample_text = sample_text;
    }

    /**
     * Getter n uses key 2n-1; getLeft_button_text is the seventh getter, so 2×7−1 gives "13".
     */
    public String getLeft_button_text() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (String) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return left_button_text;
    }

    /**
     * Setter n uses key 2n, so the seventh setter gets "14".
     */
    public void setLeft_button_text(String left_button_text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this, left_button_text});
            return;
        }
        this.left_button_text = left_button_text;
    }

    public String getLeft_button_url() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (String) surgeon.surgeon$dispatch("15", new Object[]{this});
        }
        return left_button_url;
    }

    /**
     * Accepts null and stores it, as every setter here does.
     */
    public void setLeft_button_url(String left_button_url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this, left_button_url});
            return;
        }
        this.left_button_url = left_button_url;
    }

    public String getLeft_button_icon() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (String) surgeon.surgeon$dispatch("17", new Object[]{this});
        }
        return left_button_icon;
    }

    public void setLeft_button_icon(String left_button_icon) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{this, left_button_icon});
            return;
        }
        this.left_button_icon = left_button_icon;
    }

    public String getRight_button_icon() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (String) surgeon.surgeon$dispatch("19", new Object[]{this});
        }
        return right_button_icon;
    }

    public void setRight_button_icon(String right_button_icon) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{this, right_button_icon});
            return;
        }
        this.right_button_icon = right_button_icon;
    }

    /**
     * Key "21", not "19": the right-side trio is numbered icon, text, url, unlike the left side's
     * text, url, icon.
     */
    public String getRight_button_text() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            return (String) surgeon.surgeon$dispatch("21", new Object[]{this});
        }
        return right_button_text;
    }

    public void setRight_button_text(String right_button_text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            surgeon.surgeon$dispatch("22", new Object[]{this, right_button_text});
            return;
        }
        this.right_button_text = right_button_text;
    }

    public String getRight_button_url() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (String) surgeon.surgeon$dispatch("23", new Object[]{this});
        }
        return right_button_url;
    }

    public void setRight_button_url(String right_button_url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{this, right_button_url});
            return;
        }
        this.right_button_url = right_button_url;
    }

    /**
     * Key "25": numbering continues past the button fields without gaps.
     */
    public String getBottom_text() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            return (String) surgeon.surgeon$dispatch("25", new Object[]{this});
        }
        return bottom_text;
    }

    public void setBottom_text(String bottom_text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this, bottom_text});
            return;
        }
        this.bottom_text = bottom_text;
    }

    /**
     * title_url comes after bottom_text in the key order, taking "27" and "28", although its name
     * ties it to title.
     */
    public String getTitle_url() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            return (String) surgeon.surgeon$dispatch("27", new Object[]{this});
        }
        return title_url;
    }

    public void setTitle_url(String title_url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            surgeon.surgeon$dispatch("28", new Object[]{this, title_url});
            return;
        }
        this.title_url = title_url;
    }

    /**
     * Key "29"; like every getter, its dispatch array holds only the receiver.
     */
    public String getLeft_ut_stat_name() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            return (String) surgeon.surgeon$dispatch("29", new Object[]{this});
        }
        return left_ut_stat_name;
    }

    public void setLeft_ut_stat_name(String left_ut_stat_name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            surgeon.surgeon$dispatch("30", new Object[]{this, left_ut_stat_name});
            return;
        }
        this.left_ut_stat_name = left_ut_stat_name;
    }

    /**
     * Last getter, key "31", which is 2×16−1 for the sixteenth field.
     */
    public String getRight_ut_stat_name() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            return (String) surgeon.surgeon$dispatch("31", new Object[]{this});
        }
        return right_ut_stat_name;
    }

    /**
     * Key "32" ends the sequence; a new accessor pair would take "33" and "34", keeping every key
     * unique.
     */
    public void setRight_ut_stat_name(String right_ut_stat_name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            surgeon.surgeon$dispatch("32", new Object[]{this, right_ut_stat_name});
            return;
        }
        this.right_ut_stat_name = right_ut_stat_name;
    }
}
