/*
 * Stand-in for the UNet network SDK's setting registry (com.uc.base.net.unet.impl), which no
 * public registry serves: the values the host hands the engine (Values, keyed by their own names)
 * and the CMS-driven switches (CmsValues, keyed by their CMS parameter names).
 */
package com.uc.base.net.unet.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnetSettingManager {
    private static final UnetSettingManager sInstance = new UnetSettingManager();

    private final Values mValues = new Values();
    private final CmsValues mCmsValues = new CmsValues();

    public static UnetSettingManager getInstance() {
        return sInstance;
    }

    public Values getValues() {
        return mValues;
    }

    public CmsValues getCmsValues() {
        return mCmsValues;
    }

    /** Asks every value or CMS value with this key for its value again. */
    public void update(String key) {
        mValues.update(key);
        mCmsValues.update(key);
    }

    @Override
    public String toString() {
        return toString(false);
    }

    /** Lists the values, one a line when multiLine is set. */
    public String toString(boolean multiLine) {
        StringBuilder sb = new StringBuilder();
        String sep = multiLine ? "\n" : ", ";
        sb.append("Values:").append(multiLine ? "\n" : " ");
        for (UnetSettingValue value : mValues.getValues()) {
            sb.append(value).append(sep);
        }
        sb.append("CmsValues:").append(multiLine ? "\n" : " ");
        for (CmsValue value : mCmsValues.getValues()) {
            sb.append(value).append(sep);
        }
        return sb.toString();
    }

    /** A setting that follows a CMS parameter of the same key. */
    public static class CmsValue extends UnetSettingValue {
        public CmsValue(String key) {
            super(key);
        }
    }

    public static class Values {
        private final List<UnetSettingValue> mAll = new ArrayList<>();
        public final UnetSettingValue UserAgent = add(new UnetSettingValue("UserAgent"));
        public final UnetSettingValue PageEnableAdBlock = add(new UnetSettingValue("PageEnableAdBlock"));
        public final UnetSettingValue PageEnableSmartReader = add(new UnetSettingValue("PageEnableSmartReader"));
        public final UnetSettingValue PageLayoutStyle = add(new UnetSettingValue("PageLayoutStyle"));
        public final UnetSettingValue PageImageQuality = add(new UnetSettingValue("PageImageQuality"));
        public final UnetSettingValue NetworkFoxyEnable = add(new UnetSettingValue("NetworkFoxyEnable"));
        public final UnetSettingValue NetworkWifiFoxyEnable = add(new UnetSettingValue("NetworkWifiFoxyEnable"));
        public final UnetSettingValue NetworkFoxyServerAddr = add(new UnetSettingValue("NetworkFoxyServerAddr"));
        public final UnetSettingValue NetworkWifiFoxyServerAddr = add(new UnetSettingValue("NetworkWifiFoxyServerAddr"));
        public final UnetSettingValue UBIMiScreenWidth = add(new UnetSettingValue("UBIMiScreenWidth"));
        public final UnetSettingValue UBIMiScreenHeight = add(new UnetSettingValue("UBIMiScreenHeight"));
        public final UnetSettingValue UBIUtdId = add(new UnetSettingValue("UBIUtdId"));
        public final UnetSettingValue UBIEnUtdId = add(new UnetSettingValue("UBIEnUtdId"));
        public final UnetSettingValue UBISn = add(new UnetSettingValue("UBISn"));
        public final UnetSettingValue UBISn2 = add(new UnetSettingValue("UBISn2"));
        public final UnetSettingValue UBISiLang = add(new UnetSettingValue("UBISiLang"));
        public final UnetSettingValue UBIAid = add(new UnetSettingValue("UBIAid"));
        public final UnetSettingValue UBIEnAid = add(new UnetSettingValue("UBIEnAid"));
        public final UnetSettingValue UBISiBrandId = add(new UnetSettingValue("UBISiBrandId"));
        public final UnetSettingValue UBISiProfileId = add(new UnetSettingValue("UBISiProfileId"));
        public final UnetSettingValue UBISiBuildSeq = add(new UnetSettingValue("UBISiBuildSeq"));
        public final UnetSettingValue UBIDn = add(new UnetSettingValue("UBIDn"));
        public final UnetSettingValue UBISiPrd = add(new UnetSettingValue("UBISiPrd"));
        public final UnetSettingValue UBISiBtype = add(new UnetSettingValue("UBISiBtype"));
        public final UnetSettingValue UBISiCh = add(new UnetSettingValue("UBISiCh"));
        public final UnetSettingValue UBISiBmode = add(new UnetSettingValue("UBISiBmode"));
        public final UnetSettingValue UBISiPver = add(new UnetSettingValue("UBISiPver"));
        public final UnetSettingValue UBIXsParam = add(new UnetSettingValue("UBIXsParam"));
        public final UnetSettingValue UBICpParamIsp = add(new UnetSettingValue("UBICpParamIsp"));
        public final UnetSettingValue UBICpParamProv = add(new UnetSettingValue("UBICpParamProv"));
        public final UnetSettingValue UBICpParamCity = add(new UnetSettingValue("UBICpParamCity"));
        public final UnetSettingValue UBICpParamCountry = add(new UnetSettingValue("UBICpParamCountry"));
        public final UnetSettingValue UBICpParam = add(new UnetSettingValue("UBICpParam"));
        public final UnetSettingValue UBIMiGi = add(new UnetSettingValue("UBIMiGi"));
        public final UnetSettingValue UBIMiModel = add(new UnetSettingValue("UBIMiModel"));
        public final UnetSettingValue UBIOaid = add(new UnetSettingValue("UBIOaid"));
        public final UnetSettingValue UBIOaidCache = add(new UnetSettingValue("UBIOaidCache"));
        public final UnetSettingValue PlatformBuildSequence = add(new UnetSettingValue("PlatformBuildSequence"));
        public final UnetSettingValue AbTestTag = add(new UnetSettingValue("AbTestTag"));

        private UnetSettingValue add(UnetSettingValue value) {
            mAll.add(value);
            return value;
        }

        public List<UnetSettingValue> getValues() {
            return Collections.unmodifiableList(mAll);
        }

        public void update(String key) {
            for (UnetSettingValue value : mAll) {
                if (value.getKey() != null && value.getKey().equals(key)) {
                    value.update();
                }
            }
        }
    }

    public static class CmsValues {
        private final List<CmsValue> mAll = new ArrayList<>();
        public final CmsValue UCDC_HOSTS = add(new CmsValue("unet_ucdc_hosts"));
        public final CmsValue DOH_HOSTS = add(new CmsValue("unet_doh_hosts"));
        public final CmsValue UNET_MSL_FORCE_HOSTS = add(new CmsValue("unet_msl_force_hosts"));
        public final CmsValue UNET_MSL_FORCE_SERVER_ADDR = add(new CmsValue("unet_msl_force_server_addr"));
        public final CmsValue UNET_PREDICTOR_ENABLE = add(new CmsValue("unet_predictor_enable"));
        public final CmsValue UNET_PREDICTOR_PRECONNECT_URLS_ENABLE = add(new CmsValue("unet_predictor_preconnect_urls_enable"));
        public final CmsValue DOH_PROBE = add(new CmsValue("unet_doh_probe"));
        public final CmsValue UCDC_PROBE = add(new CmsValue("unet_ucdc_probe"));
        public final CmsValue UNET_VSIBKRE = add(new CmsValue("unet_vsibkre"));
        public final CmsValue UNET_VSIBKRH = add(new CmsValue("unet_vsibkrh"));
        public final CmsValue STAT_SAMPLING_WPK_BIDS = add(new CmsValue("unet_stat_sampling_wpk_bids"));
        public final CmsValue UNET_HTTP_CACHE_NO_VARY_SEARCH_BY_REF_HOSTS = add(new CmsValue("unet_http_cache_no_vary_search_by_ref_hosts"));

        private CmsValue add(CmsValue value) {
            mAll.add(value);
            return value;
        }

        public List<CmsValue> getValues() {
            return Collections.unmodifiableList(mAll);
        }

        public void update(String key) {
            for (CmsValue value : mAll) {
                if (value.getKey() != null && value.getKey().equals(key)) {
                    value.update();
                }
            }
        }
    }
}
