package codec;

import com.uc.application.novel.netcore.core.RequestType;

/** Turns a method's url annotation (value and key) into the address a call is sent to. */
public interface UrlBuilder {

    String build(RequestType requestType, String value, String key);
}
