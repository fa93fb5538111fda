/*
 * Computes a signature in two calls that share state. prepare, run once per instance, adds the
 * timestamp and sign entries to params and records which entries are signed. handle then fills in
 * the timestamp and builds the digest input from the recorded entries. It hashes that input with
 * MD5, passes the hash through the annotation's encryptor, sets its case and stores it in the sign
 * entry. Indexed entries come first in index order, then the rest by name, written as name=value&
 * pairs for TYPE_KV or as bare values for TYPE_VV, followed by the secure key.
 */
package net.fenlavo;

import com.uc.application.novel.netcore.annotations.SignParam;
import com.uc.application.novel.netcore.annotations.SignParam.SignType;
import com.uc.application.novel.netcore.core.Encrypt;
import com.uc.application.novel.netcore.core.SignOrder;

import netbase.Encryptor;
import netbase.ParamInfo;
import codec.MethodCodec;

import app.netcore.proxy.ServiceProxyFactory.ProxyConfig;
import netcrypto.CryptoProviderImpl;

import java.lang.annotation.Annotation;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SignParamHandler implements MethodCodec {

    /**
     * Holds the names of signed entries that lack a non-negative index, sorted by name in prepare.
     * Neither this list nor idxKeys is ever cleared, so a second prepare adds the names again.
     */
    private final List<String> keys = new ArrayList<>();
    /**
     * Holds the signed entries whose index is 0 or more, keyed by index so that handle visits them
     * in ascending order before keys. When two entries share an index, only the name put last is
     * kept.
     */
    private final TreeMap<Integer, String> idxKeys = new TreeMap<Integer, String>();

    /**
     * Writes one entry into the digest input: TYPE_KV writes name=value&, and other types write
     * only the value. BEFOR takes getValue and AFTER takes getAfterValue, and a null value becomes
     * an empty string. Any other sign order writes no value, though TYPE_KV still writes name= and
     * &. With isEncode, the one-argument URLEncoder.encode uses the platform default charset, so
     * "a b" becomes "a+b".
     */
    private void append(StringBuffer buf, SignType type, ParamInfo inf, boolean isEncode) {
        if (inf == null)
            return;
        
        if (SignType.TYPE_KV == type) {
            buf.append(inf.name);
            buf.append("=");
        }

        if (inf.signOrder == SignOrder.BEFOR) {
            String tmp = inf.getValue();
            if (tmp == null) {
                tmp = "";
            } else if (isEncode) {
                tmp = URLEncoder.encode(tmp);
            }
            buf.append(tmp);
        } else if (inf.signOrder == SignOrder.AFTER) {
            String tmp = inf.getAfterValue();
            if (tmp == null) {
                tmp = "";
            } else if (isEncode) {
                tmp = URLEncoder.encode(tmp);
            }
            buf.append(tmp);
        }

        if (SignType.TYPE_KV == type) {
            buf.append("&");
        }
    }

    @Override
    public Class getAnnotationType() {
        return SignParam.class;
    }

    @Override
    public void prepare(Annotation annotation, Map params) {

        SignParam anno = (SignParam) annotation;
        if (anno.key().length() > 0) {
            // The timestamp entry is added only when it is absent. It is marked BEFOR so that
            // append uses its getValue, and its body flag comes from post. An entry already under
            // tsKey is kept as is.
            if (anno.tsKey().length() > 0 && !params.containsKey(anno.tsKey())) {
                ParamInfo inf = new ParamInfo(anno.tsKey(), Encrypt.NONE);
                inf.body = anno.post();
                inf.signOrder = SignOrder.BEFOR;
                params.put(anno.tsKey(), inf);
            }
            // The sign entry is always replaced by a fresh one, dropping any entry already stored
            // under key.
            ParamInfo inf = new ParamInfo(anno.key(), Encrypt.NONE);
            inf.body = anno.post();
            params.put(anno.key(), inf);

            Collection<ParamInfo> infs = params.values();
            for (ParamInfo item : infs) {
                // Only entries present in params at this point are recorded, so an entry added
                // after prepare is never signed.
                if (item.signOrder == SignOrder.NONE
                        || item.signOrder == null) {
                    continue;
                }
                if (item.index >= 0) {
                    idxKeys.put(item.index, item.name);
                } else {
                    keys.add(item.name);
                }
            }

            Collections.sort(keys);
        }
    }

    @Override
    public boolean handle(Annotation annotation, Map params) {
        
        SignParam anno = (SignParam) annotation;
        if (anno.key().length() > 0) {
            ParamInfo signInf = (ParamInfo) params.get(anno.key());
            if (signInf != null) {
                if (anno.tsKey() != null && anno.tsKey().length() > 0) {
                    ParamInfo tsInfo = (ParamInfo) params.get(anno.tsKey());
                    if (tsInfo != null) {
                        // The timestamp is set in whole seconds, so 1234567 ms becomes 1234. It is
                        // written before the digest input is built, so the signed value matches
                        // the one left in params.
                        tsInfo.setValue(System.currentTimeMillis() / 1000);
                    }
                }
                boolean succ = true;
                StringBuffer orgVal = new StringBuffer();
                Set<Integer> idxKeySet = idxKeys.keySet();
                // Every name recorded by prepare must still be in params, because a null entry is
                // not checked.
                for (Integer idxTmp : idxKeySet) {
                    String key = idxKeys.get(idxTmp);
                    ParamInfo inf = (ParamInfo) params.get(key);

                    // A missing param makes handle return false, but signing continues and the sign
                    // value is still set.
                    if (inf.isMissing()) {
                        succ = false;
                        continue;
                    }
                    append(orgVal, anno.sign(), inf, anno.isUrlEncode());
                }

                for (String key : keys) {
                    ParamInfo inf = (ParamInfo) params.get(key);
                    if (inf.isMissing()) {
                        succ = false;
                        continue;
                    }

                    append(orgVal, anno.sign(), inf, anno.isUrlEncode());
                }
                // With t=5 at index 0 and a=1, b=2 in keys, TYPE_KV with secureKey k gives
                // t=5&a=1&b=2&k. Without a secure key, the trailing & is stripped, giving
                // t=5&a=1&b=2. TYPE_VV gives 512k, and any other type adds no key.
                if (SignType.TYPE_KV == anno.sign()) {
                    // step 2, 拼接密钥
                    if (anno.secureKey().length() > 0) {
                        orgVal.append(anno.secureKey());
                    } else if (orgVal.length() > 0 && orgVal.charAt(orgVal.length() - 1) == '&') {
                        orgVal.setLength(orgVal.length() - 1);
                    }
                } else if (SignType.TYPE_VV == anno.sign()) {
                    // step 2, 只有拼接密钥
                    orgVal.append(anno.secureKey());
                }

                // step 3, 经过 MD5 运算
                String md5Val = orgVal.toString();

                // A null encryptor skips its stage, so the string passes on unchanged.
                Encryptor encryptor = ((CryptoProviderImpl) ProxyConfig.Registry.getEncryptorProvider()).getEncryptor(Encrypt.MD5);

                if (encryptor != null) {
                    md5Val = encryptor.encrypt(md5Val);
                }

                // step 4, 编码
                encryptor = ((CryptoProviderImpl) ProxyConfig.Registry.getEncryptorProvider()).getEncryptor(anno.encrypt());
                if (encryptor != null) {
                    md5Val = encryptor.encrypt(md5Val);
                }
                // step 5, 大小写
                if (anno.upperCase()) {
                    md5Val = md5Val.toUpperCase();
                } else {
                    md5Val = md5Val.toLowerCase();
                }
                signInf.setValue(md5Val);

                return succ;
            }
        }
        // Without a key, or when the sign entry is no longer in params, handle changes nothing and
        // reports success.
        return true;
    }
}
