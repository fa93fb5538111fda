package com.alrivik.feature.study.shareexport;

import java.util.List;

/**
 * Remote config of the pay guides shown on export: per business (bizName, a ";"-ended list such
 * as "paper;scan;"), the features that get a guide, each with the days between two guides and
 * the keywords of the tags it shows for. Filled from the config JSON.
 */
public class ExportPayGuideConfig {
    private List<ExportPayGuideConfigItem> list;

    public List<ExportPayGuideConfigItem> getList() {
        return list;
    }

    public void setList(List<ExportPayGuideConfigItem> list) {
        this.list = list;
    }

    /** The export features a guide can be configured for, by their name in the config. */
    public enum Feature {
        Img2Pdf("img2pdf"),
        Img2Wordform("img2wordform");

        private final String configName;

        Feature(String configName) {
            this.configName = configName;
        }

        /** Whether the config's feature name names this feature (case is ignored). */
        public boolean is(String feature) {
            return configName.equalsIgnoreCase(feature) || name().equalsIgnoreCase(feature);
        }
    }

    /** The guides of the businesses named in bizName. */
    public static class ExportPayGuideConfigItem {
        public String bizName;
        public List<ExportPayGuideConfigFeatureItem> featureItems;

        public List<ExportPayGuideConfigFeatureItem> getFeatureItems() {
            return featureItems;
        }

        public void setFeatureItems(List<ExportPayGuideConfigFeatureItem> featureItems) {
            this.featureItems = featureItems;
        }
    }

    /** The guide of one feature: shown at most once per days; keywords empty means for any tag. */
    public static class ExportPayGuideConfigFeatureItem {
        public String feature;
        public int days;
        public String keywords;

        public String getKeywords() {
            return keywords;
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }
    }
}
