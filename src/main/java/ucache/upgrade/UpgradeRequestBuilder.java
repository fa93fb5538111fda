/*
 * Builds an UpgradeRequest for a list of components. Device fields come from android.os.Build,
 * client fields are filled by the SDK, the protocol version is 3 and the mode is -1. It then
 * appends key-value params and one ComponentInfo per input entry. The params are os_ver, fixed
 * silent-install flags, an optional child_ver, an optional pcdn_enable, the Flutter framework
 * version and, when present, the A/B test ids. curArk becomes the business name.
 */
package ucache.upgrade;

import android.os.Build;
import android.text.TextUtils;

import cms.CmsConfig;

import com.uc.sdk.cms.abtest.ABTestHelper;
import com.ucweb.common.util.network.Network;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import protocol.ClientInfo;
import protocol.ComponentInfo;
import protocol.DeviceInfo;
import protocol.KeyValue;
import protocol.UpgradeRequest;

import ucacheenv.UCacheEnv;

/**
 * 参照云端协议格式封装升级请求
 */
public class UpgradeRequestBuilder {

    /**
     * Appends rather than replaces, so a key added twice appears twice in the request's list.
     */
    private static void addParam(UpgradeRequest request, String key, String value) {
        KeyValue keyValue = new KeyValue();
        keyValue.setKey(key);
        keyValue.setValue(value);
        request.getKeyValues().add(keyValue);
    }

    public static UpgradeRequest build(List<com.uc.ucache.upgrade.sdk.c_2> infos, String curArk) {
        UpgradeRequest request = new UpgradeRequest();

        DeviceInfo deviceInfo = new DeviceInfo();
        // uid, guid and serial are sent as empty strings, while device and model both carry
        // Build.MODEL.
        deviceInfo.setUid("");
        deviceInfo.setGuid("");
        deviceInfo.setDevice(Build.MODEL);
        deviceInfo.setSerial("");
        deviceInfo.setBrand(Build.BRAND);
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setOsVersion(Build.VERSION.RELEASE);
        request.setDeviceInfo(deviceInfo);

        ClientInfo clientInfo = new ClientInfo();
        com.uc.ucache.upgrade.sdk.a_2.b(clientInfo);
        request.setClientInfo(clientInfo);

        request.setVersion(3);
        request.setMode(-1);

        String deviceOsVer = Build.VERSION.RELEASE;
        // silent_install is sent as "1", and silent_type and silent_state are both sent as "0".
        String needInstall = String.valueOf(1);
        String shouldInstall = "0";
        String silentState = "0";
        addParam(request, "os_ver", deviceOsVer);
        addParam(request, "silent_install", needInstall);
        addParam(request, "silent_type", shouldInstall);
        addParam(request, "silent_state", silentState);
        String childVer = UCacheEnv.getAdapter().getParam("child_ver");
        if (childVer != null && childVer.length() > 0) {
            addParam(request, "child_ver", childVer);
        }

        UCacheEnv.getAdapter();
        String pcdnEnable = null;
        // pcdn_enable is sent only for the "UCache" business name. It is "0" by default and
        // becomes "1" when Network.o() is false and the CMS switch is on, with the switch
        // defaulting to true; for any other name it is left out.
        if (curArk instanceof String && "UCache".equals(curArk)) {
            pcdnEnable = "0";
            if (!Network.o() && CmsConfig.getBoolean("cms_ucache_pcdn_enable", true)) {
                pcdnEnable = "1";
            }
        }
        if (pcdnEnable != null && pcdnEnable.length() > 0) {
            addParam(request, "pcdn_enable", pcdnEnable);
        }

        UCacheEnv.getAdapter();
        // HashMap iteration order is not fixed, so these params may be appended in any order, and
        // an entry with a null key or value is dropped.
        Map<String, String> envs = new HashMap<>();
        envs.put("aionfrver", FlutterEngine.getAionFrameworkVersion());
        // test_id and data_id are added only when the test ids are non-empty; data_id is then kept
        // only if getDataIds returns a non-null value.
        if (!TextUtils.isEmpty(ABTestHelper.getInstance().getTestIds())) {
            envs.put("test_id", ABTestHelper.getInstance().getTestIds());
            envs.put("data_id", ABTestHelper.getInstance().getDataIds());
        }
        for (String key : envs.keySet()) {
            String value = envs.get(key);
            if (key != null && value != null) {
                addParam(request, key, value);
            }
        }

        request.setBizName(curArk);

        ArrayList<ComponentInfo> components = request.getComponents();
        // A null list yields a request with no components; each entry maps a(), c() and b() to
        // name, link and sort, in input order.
        if (infos != null) {
            for (com.uc.ucache.upgrade.sdk.c_2 info : infos) {
                ComponentInfo component = new ComponentInfo();
                component.setName(info.a());
                component.setLink(info.c());
                component.setSort(info.b());
                components.add(component);
            }
        }
        return request;
    }
}
