/*
 * Builds a signature from the shared params map in handle and stores it as the value of the
 * annotation's key entry; prepare does nothing. The digest input is the name-sorted name=value
 * pairs of signed non-body entries, then the JSON of the body entries, then a timestamp when tsKey
 * is set. That input is hashed with MD5, and the hash is passed through the annotation's
 * encryptor. Because handle signs the values present when it runs and writes the timestamp and
 * signature back into params, every value it signs must already be set.
 */
package net.fenlavo;

import com.uc.application.novel.netcore.annotations.Sign;
import com.uc.application.novel.netcore.core.Encrypt;
import com.uc.application.novel.netcore.core.SignOrder;

import netbase.Encryptor;
import netbase.ParamInfo;
import codec.MethodCodec;

import app.netcore.proxy.ServiceProxyFactory.ProxyConfig;
import netcrypto.CryptoProviderImpl;
import app.json.JsonUtils;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignAnnotationHandler implements MethodCodec {

    @Override
    public Class getAnnotationType() {
        return Sign.class;
    }

    /**
     * Nothing is prepared here; all signing happens in handle.
     */
    @Override
    public void prepare(Annotation annotation, Map params) {

        Sign anno = (Sign) annotation;
    }

    @Override
    public boolean handle(Annotation annotation, Map params) {

        Sign signParam = (Sign) annotation;
        List<ParamInfo> infs = new ArrayList<ParamInfo>();
        Map reqData = new HashMap();
        Collection<ParamInfo> paramInfos = params.values();
        // Every value in params is cast to ParamInfo, so each must be one. Ignored entries are
        // left out entirely. Body entries go into reqData by name whatever their sign order, and
        // only non-body entries whose sign order is not NONE become name=value pairs.
        for (ParamInfo item : paramInfos) {
            if (item.ignore) {
                // 忽慮掉的成員不參與运算
                continue;
            }

            if (item.body) {
                // post 参数也作为原値参与运算
                reqData.put(item.name, item.getValue());
            } else if (item.signOrder != SignOrder.NONE) {
                infs.add(item);
            }
        }

        StringBuilder orgVal = new StringBuilder();
        if (infs.size() > 0) {
            // ParamComparator gives ascending name order, so entries named b and a are joined as a
            // then b.
            Collections.sort(infs, new ParamComparator());
            for (int i = 0; i < infs.size(); ++i) {
                ParamInfo inf = (ParamInfo) infs.get(i);
                if (i > 0) {
                    orgVal.append("&");
                }
                orgVal.append(inf.name).append("=");

                if (inf.signOrder == SignOrder.BEFOR) {
                    orgVal.append(inf.rawValue);
                } else {
                    orgVal.append(inf.getAfterValue());
                }
            }
        }

        if (reqData.size() > 0) {
            // The JSON of the body values is appended right after the last pair, with no
            // separator.
            orgVal.append(JsonUtils.stringify(reqData));
        }

        if (signParam.tsKey().length() > 0) {
            long ts = System.currentTimeMillis();
            ParamInfo tsValue = (ParamInfo) params.get(signParam.tsKey());
            // A missing entry, or one with a null value, is created with the current time in
            // milliseconds and stored in params, so params carries the same value that is signed.
            // An existing value is parsed with Long.valueOf, which throws NumberFormatException
            // when the value is not numeric.
            if (tsValue == null || tsValue.getValue() == null) {
                ParamInfo paramInfo = new ParamInfo(signParam.tsKey(), Encrypt.NONE);
                paramInfo.setValue(ts);
                params.put(signParam.tsKey(), paramInfo);
            } else {
                ts = Long.valueOf(tsValue.getValue());
            }
            // The timestamp is appended with no separator: pairs a=1&b=2 and ts 123 give
            // a=1&b=2123.
            orgVal.append(ts);
        }

        if (signParam.key().length() > 0) {
            // 先运算 MD5
            String md5Val = "";
            // A null encryptor leaves its stage's output as an empty string. Without an MD5
            // encryptor, the second stage therefore encrypts an empty string instead of a hash.
            Encryptor encryptor = ((CryptoProviderImpl) ProxyConfig.Registry.getEncryptorProvider()).getEncryptor(Encrypt.MD5);
            if (encryptor != null) {
                md5Val = encryptor.encrypt(orgVal.toString());
            }

            // 更新到运算值
            String newVal = "";
            encryptor = ((CryptoProviderImpl) ProxyConfig.Registry.getEncryptorProvider()).getEncryptor(signParam.encrypt());
            if (encryptor != null) {
                newVal = encryptor.encrypt(md5Val);
            }
            // The sign entry is created with no encryption when it is absent, so params holds the
            // signature after handle whenever key is non-empty.
            ParamInfo inf = (ParamInfo) params.get(signParam.key());
            if (inf == null) {
                inf = new ParamInfo(signParam.key(), Encrypt.NONE);
                params.put(signParam.key(), inf);
            }
            inf.setValue(newVal);

        }

        // handle always reports success, even when an encryptor was not found.
        return true;
    }
}
