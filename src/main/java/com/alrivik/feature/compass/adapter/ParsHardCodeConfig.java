/*
 * Registers the built-in Pars bundles. Eight blocks follow the same pattern, and each ends with
 * Pars.setHardCodeData. A block builds a HardCodeData from a bundle name, a version and the type
 * "h5offline", then fills in a bundle file path and a manifest file path under pars/ and a remote
 * manifest URL. Every block except aisearchofflineparss also sets a MatchUrls string.
 * ParsManager.init calls registerHardCodeData after the environment delegate is set and before
 * checkUpgrade, so these bundles are already registered when the upgrade check starts.
 */
package com.alrivik.feature.compass.adapter;

import com.uc.pars.api.HardCodeData;
import com.uc.pars.api.Pars;

public class ParsHardCodeConfig { // 内置的pars包

    public static void registerHardCodeData() {
        // In every block, the manifest URL repeats the bundle name and the version passed to the
        // constructor, and both file paths repeat the name. Updating a bundle therefore means
        // changing the version in both the constructor and ManifestUrl, and keeping the name
        // identical in all four places.
        HardCodeData qkmchatHardCodeData = new HardCodeData("qkmchat", "0.1.9.4", "h5offline");
        qkmchatHardCodeData.BundlePath = "pars/qkmchat.pars";
        qkmchatHardCodeData.ManifestUrl = "https://images.example/s/uae/g/5m/manifest/qkmchat/0.1.9.4.json";
        qkmchatHardCodeData.ManifestPath = "pars/qkmchat.manifest";
        // MatchUrls is one string of URLs joined by '|', fifteen routes here. Adding a route means
        // appending a '|' followed by the new URL.
        qkmchatHardCodeData.MatchUrls = "https://broccoli.example/apps/mchat/routes/chat|https://broccoli.example/apps/mchat/routes/history|https://b.example/apps/mchat/routes/chat|https://b.example/apps/mchat/routes/history|https://b.example/apps/mchat/routes/album|https://b.example/apps/mchat/routes/goods|https://b.example/apps/mchat/routes/agent|https://b.example/apps/mchat/routes/bazi_home|https://b.example/apps/mchat/routes/bazi_archive|https://b.example/apps/mchat/routes/sec-page|https://b.example/apps/mchat/routes/role_info|https://b.example/apps/mchat/routes/agent_novel|https://b.example/apps/mchat/routes/novel_chat|https://b.example/apps/mchat/routes/pretest|https://b.example/apps/mchat/routes/popup";
        Pars.setHardCodeData(qkmchatHardCodeData);

        HardCodeData qkstudyagentparssHardCodeData = new HardCodeData("qkstudyagentparss", "0.0.0.69", "h5offline");
        qkstudyagentparssHardCodeData.BundlePath = "pars/qkstudyagentparss.pars";
        qkstudyagentparssHardCodeData.ManifestUrl = "https://images.example/s/uae/g/5m/manifest/qkstudyagentparss/0.0.0.69.json";
        qkstudyagentparssHardCodeData.ManifestPath = "pars/qkstudyagentparss.manifest";
        // A MatchUrls value with a single URL has no separator.
        qkstudyagentparssHardCodeData.MatchUrls = "https://vt.example/blm/qk-study-agent-1142/index";
        Pars.setHardCodeData(qkstudyagentparssHardCodeData);

        // This bundle sets no MatchUrls, so that field keeps whatever value HardCodeData starts
        // with.
        HardCodeData aisearchofflineparssHardCodeData = new HardCodeData("aisearchofflineparss", "0.0.0.28", "h5offline");
        aisearchofflineparssHardCodeData.BundlePath = "pars/aisearchofflineparss.pars";
        aisearchofflineparssHardCodeData.ManifestUrl = "https://images.example/s/uae/g/5m/manifest/aisearchofflineparss/0.0.0.28.json";
        aisearchofflineparssHardCodeData.ManifestPath = "pars/aisearchofflineparss.manifest";
        Pars.setHardCodeData(aisearchofflineparssHardCodeData);

        HardCodeData hotboardparssHardCodeData = new HardCodeData("hotboardparss", "0.0.2.77", "h5offline");
        hotboardparssHardCodeData.BundlePath = "pars/hotboardparss.pars";
        hotboardparssHardCodeData.ManifestUrl = "https://images.example/s/uae/g/5m/manifest/hotboardparss/0.0.2.77.json";
        hotboardparssHardCodeData.ManifestPath = "pars/hotboardparss.manifest";
        // Two routes, separated by a single '|'.
        hotboardparssHardCodeData.MatchUrls = "https://vt.example/blm/hot-board-599/rule|https://vt.example/blm/hot-board-599/tab";
        Pars.setHardCodeData(hotboardparssHardCodeData);

        // The camelCase name is used verbatim in the constructor, both file paths and the manifest
        // URL, so its casing must match in each of them.
        HardCodeData quarkWelfareCenterHardCodeData = new HardCodeData("quarkWelfareCenter", "0.2.9.7", "h5offline");
        quarkWelfareCenterHardCodeData.BundlePath = "pars/quarkWelfareCenter.pars";
        quarkWelfareCenterHardCodeData.ManifestUrl = "https://images.example/s/uae/g/5m/manifest/quarkWelfareCenter/0.2.9.7.json";
        quarkWelfareCenterHardCodeData.ManifestPath = "pars/quarkWelfareCenter.manifest";
        quarkWelfareCenterHardCodeData.MatchUrls = "https://b.example/apps/quark_welfare_center/routes/record|https://b.example/apps/quark_welfare_center/routes/home|https://b.example/apps/quark_welfare_center/routes/treasure";
        Pars.setHardCodeData(quarkWelfareCenterHardCodeData);

        HardCodeData qknovelaudiotabHardCodeData = new HardCodeData("qknovelaudiotab", "0.0.4.4", "h5offline");
        qknovelaudiotabHardCodeData.BundlePath = "pars/qknovelaudiotab.pars";
        qknovelaudiotabHardCodeData.ManifestUrl = "https://images.example/s/uae/g/5m/manifest/qknovelaudiotab/0.0.4.4.json";
        qknovelaudiotabHardCodeData.ManifestPath = "pars/qknovelaudiotab.manifest";
        // One route, so there is no separator.
        qknovelaudiotabHardCodeData.MatchUrls = "https://b.example/apps/novel_audiotab/routes/home";
        Pars.setHardCodeData(qknovelaudiotabHardCodeData);

        HardCodeData qksoutidsparss = new HardCodeData("qksoutidsparss", "0.0.0.44", "h5offline");
        qksoutidsparss.BundlePath = "pars/qksoutidsparss.pars";
        qksoutidsparss.ManifestUrl = "https://images.example/s/uae/g/5m/manifest/qksoutidsparss/0.0.0.44.json";
        qksoutidsparss.ManifestPath = "pars/qksoutidsparss.manifest";
        // Registered the same way as the other blocks, with two routes.
        qksoutidsparss.MatchUrls = "https://vt.example/blm/qk-souti-ds-1057/index|https://vt.example/blm/qk-souti-ds-1057/sample";
        Pars.setHardCodeData(qksoutidsparss);

        HardCodeData realtimetranslateHardCodeData = new HardCodeData("realtimetranslateparss", "0.0.0.32", "h5offline");
        realtimetranslateHardCodeData.BundlePath = "pars/realtimetranslateparss.pars";
        realtimetranslateHardCodeData.ManifestUrl = "https://images.example/s/uae/g/5m/manifest/realtimetranslateparss/0.0.0.32.json";
        realtimetranslateHardCodeData.ManifestPath = "pars/realtimetranslateparss.manifest";
        // Nine routes in one string; this is the last registration, and nothing runs after it in
        // the method.
        realtimetranslateHardCodeData.MatchUrls = "https://vt.example/blm/realtime-translate-1171/agent|https://vt.example/blm/realtime-translate-1171/bilingual-toggle-pop|https://vt.example/blm/realtime-translate-1171/face2face-translate|https://vt.example/blm/realtime-translate-1171/file-translate-detail|https://vt.example/blm/realtime-translate-1171/file-translate|https://vt.example/blm/realtime-translate-1171/history|https://vt.example/blm/realtime-translate-1171/index|https://vt.example/blm/realtime-translate-1171/realtime-translate|https://vt.example/blm/realtime-translate-1171/translate-style-pop";
        Pars.setHardCodeData(realtimetranslateHardCodeData);

    }

}
