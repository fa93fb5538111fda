/*
 * Holds the top-banner payload that fastjson fills from the keys items, init_index and auto_loop,
 * and exposes it through getters and one setter. Every method first asks InstrumentAPI.support
 * whether $surgeonFlag handles that method's key. If it does, the call goes to surgeon$dispatch
 * with this and any argument, and the field is neither read nor written.
 */
package com.meltabex.homepage.model.topbanner;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class SKTopBannerData extends BaseCMSBizData {
    private transient static ISurgeon $surgeonFlag;

    @JSONField(name = "items")
    public List<SKTopBannerItem> item;

    /**
     * A payload without init_index leaves the int default of 0.
     */
    @JSONField(name = "init_index")
    public int init_index;

    /**
     * The default "1" means a payload that omits auto_loop still makes isAutoLoop return true.
     */
    @JSONField(name = "auto_loop")

    public String auto_loop = "1";

    @Override
    public String toString() {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            return (String) $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
        }
        return "SKTopBannerData{" +
                "item=" + item +
                ", init_index=" + init_index +
                ", auto_loop='" + auto_loop + '\'' +
                '}';
    }

    public int getInitIndex() {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("3", new Object[]{this})).intValue();
        }
        return init_index;
    }

    /**
     * Returns the field reference itself, so it is null when the payload had no items, and changes
     * made through it reach this object.
     */
    public List<SKTopBannerItem> getItems() {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (List) $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
        }
        return this.item;
    }

    public boolean isAutoLoop() {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("4", new Object[]{this})).booleanValue();
        }
        // Only the exact string "1" gives true; null, "true" or "01" give false, and
        // TextUtils.equals does not throw on null.
        return TextUtils.equals("1", this.auto_loop);
    }

    public void setItems(List<SKTopBannerItem> items) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, items});
        } else {
            item = items;
        }
    }
}
