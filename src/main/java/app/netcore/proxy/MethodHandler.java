/*
 * Turns one reflected service-interface method into a network request. Codecs are registered with
 * addHandler and sorted by kind into arg, param and method maps. parseMethod must then run once:
 * it matches each annotation on the method and its parameters to a codec, collects default
 * parameters, and works out the response type and the callback position. Each execute call
 * rebuilds callParams from those defaults plus the call's arguments, reads request settings from
 * the resolved codecs, and assembles a NetRequest, which it runs outside the lock.
 */
package app.netcore.proxy;

import net.fenlavo.ParameterUrlHandler;
import net.fenlavo.RequestAnnotationHandler;
import net.fenlavo.RequestUrlAnnotationHandler;
import net.fenlavo.ResponseBodyAnnotationHandler;

import codec.ArgCodec;
import codec.Codec;
import codec.MethodCodec;
import codec.ParamCodec;
import codec.ParamEntry;
import codec.ResponseDecoder;
import codec.UrlBuilder;

import com.uc.application.novel.netcore.core.Decrypt;
import com.uc.application.novel.netcore.core.RequestType;
import com.uc.application.novel.netcore.core.Serialize;
import com.uc.application.novel.netcore.inner.URLConnectionHttpRequest;
import com.uc.application.novel.netcore.net.Callback;
import com.uc.application.novel.netservice.ext.UCNetIniter;

import app.novel.net.NetRequest;
import app.json.JsonUtils;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import app.netcore.proxy.ServiceProxyFactory.ProxyConfig;

public class MethodHandler {
    /**
     * Position of the Callback argument in each call's argument array, set by parseMethod; -1
     * means the method takes no callback.
     */
    private int callbackIndex = -1;
    private Method method;
    /**
     * Starts as the declared return class; parseMethod replaces it with the resolved response
     * class, which may be null.
     */
    private Class returnType;
    /**
     * Callback of the latest call; this field is shared by all calls and written under the
     * buildRequest lock.
     */
    private Callback callback;
    private Listener listener;
    final Annotation[] annotations;
    final Annotation[][] parameterAnnotations;
    /**
     * Filled once by parseMethod from annotation defaults; callParams is reset to these entries at
     * the start of every build, then overwritten per call.
     */
    private final Map<String, ParamEntry> defaultParams = new ConcurrentHashMap<>();
    private final Map<String, ParamEntry> callParams = new ConcurrentHashMap<>();
    /**
     * Codecs keyed by the annotation type they handle. findHandler checks arg, then param, then
     * method codecs, so the earlier map wins when two maps share a type.
     */
    private final Map<Class<? extends Annotation>, Codec> argHandlers = new HashMap<>();
    private final Map<Class<? extends Annotation>, Codec> paramHandlers = new HashMap<>();
    private final Map<Class<? extends Annotation>, Codec> annotationHandlers = new HashMap<>();
    /**
     * Only the codecs matched to this method's own annotations during parseMethod; getHandler
     * searches just these.
     */
    private final Map<Class<? extends Annotation>, Codec> resolvedHandlers = new HashMap<>();

    MethodHandler(Method method) {
        this.method = method;
        returnType = method.getReturnType();
        parameterAnnotations = method.getParameterAnnotations();
        annotations = method.getAnnotations();
    }

    /**
     * Returns null when no codec of any kind is registered for the annotation's type.
     */
    private Codec findHandler(Annotation annotation) {
        //1. check arg annotation
        Codec handler = argHandlers.get(annotation.annotationType());
        if (handler != null) {
            return handler;
        }
        //2. check param annotation
        handler = paramHandlers.get(annotation.annotationType());
        if (handler != null) {
            return handler;
        }
        //3. check method annotation
        return annotationHandlers.get(annotation.annotationType());
    }

    /**
     * Matches on the exact runtime class, so a subclass of the requested codec is not found;
     * returns null when nothing matches.
     */
    public <T extends Codec> T getHandler(Class<T> clazz) {
        for (Codec codec : resolvedHandlers.values()) {
            if (clazz == codec.getClass()) {
                return (T) codec;
            }
        }
        return null;
    }

    /**
     * Returns null without sending anything when buildRequest builds no request, which happens
     * when no listener is set.
     */
    public Object execute(Object... args) {
        // Only building the request shares this handler's fields; sending it needs no lock.
        NetRequest request = buildRequest(args);
        return request != null ? request.execute() : null;
    }

    /**
     * Synchronized because callParams and callback are fields reused by every call; without the
     * lock, concurrent calls could mix one call's arguments into another's parameters.
     */
    private synchronized NetRequest buildRequest(Object... args) {

        //合并参数
        callParams.clear();
        // Defaults go in first, so the argument codecs below can overwrite entries with the same
        // key.
        callParams.putAll(defaultParams);

        //处理参数列表上的注解
        for (int i = parameterAnnotations.length - 1; i >= 0; i--) {
            // Parameters are walked from last to first. args[i] pairs with
            // parameterAnnotations[i], so args needs one entry per declared parameter.
            Annotation[] annotations = parameterAnnotations[i];
            if (annotations == null) {
                continue;
            }
            for (Annotation annotation : annotations) {
                // Any codec found for a parameter annotation is cast to ParamCodec, so only
                // ParamCodec instances should be registered for parameter annotation types.
                ParamCodec paramHandler = (ParamCodec) findHandler(annotation);
                if (paramHandler != null) {
                    paramHandler.applyArg(annotation, args[i], callParams);
                }
            }
        }

        //处理方法上的注解
        Map<Annotation, MethodCodec> untreatedMethodHandlers = new HashMap<>();
        // A method codec whose handle returns false is called a second time after all the others
        // have run; it then sees the parameters they added, and its second result is ignored.
        for (Annotation annotation : annotations) {
            // Looks only in the method-codec map, unlike findHandler.
            MethodCodec handler = (MethodCodec) annotationHandlers.get(annotation.annotationType());
            if(handler==null){
                continue;
            }
            boolean handled = handler.handle(annotation, callParams);
            if(!handled){
                untreatedMethodHandlers.put(annotation,handler);
            }
        }
        if(untreatedMethodHandlers.size()>0){
            for (Annotation annotation : untreatedMethodHandlers.keySet()) {
                if(ServiceProxyFactory.DEBUG) {
                    Objects.toString(annotation);
                }
                untreatedMethodHandlers.get(annotation).handle(annotation,callParams);
            }

        }

        //获取callback
        if (callbackIndex >= 0) {
            // Read from the argument slot that parseMethod found; a null argument leaves callback
            // null.
            callback = (Callback) args[callbackIndex];
        }

        // Without a listener nothing is built, and execute receives null.
        if (listener != null) {

            //获取处理器
            RequestUrlAnnotationHandler urlAnnHandler = getHandler(RequestUrlAnnotationHandler.class);
            RequestAnnotationHandler reqAnnHandler = getHandler(RequestAnnotationHandler.class);
            ResponseBodyAnnotationHandler bodyAnnHandler = getHandler(ResponseBodyAnnotationHandler.class);
            ParameterUrlHandler paramUrlHandler = getHandler(ParameterUrlHandler.class);

            //提取需要的参数
            RequestType requestType = (reqAnnHandler != null ? reqAnnHandler.getRequestType() : RequestType.GET);
            // Falls back to GET both when no request codec was resolved and when that codec gives
            // no type.
            if (requestType == null) {
                requestType = RequestType.GET;
            }
            // Without a request codec the request is asynchronous and not ajax.
            boolean sync = reqAnnHandler != null ? reqAnnHandler.isSync() : false;
            boolean ajax = reqAnnHandler != null ? reqAnnHandler.isAjax() : false;
            // Without a response-body codec the response is read as JSON with no decryption.
            Serialize serialize = (bodyAnnHandler == null ? Serialize.Json : bodyAnnHandler.getSerialize());
            Decrypt decrypt = (bodyAnnHandler == null ? Decrypt.NONE : bodyAnnHandler.getDecrypt());
            // The decoder for this serialize and decrypt pair comes from the shared ProxyConfig
            // provider.
            ResponseDecoder decoder = ProxyConfig.getConverter().getDecoder(serialize, decrypt);
            Class responseType = returnType;


            //提取params
            Map<String, Object> params = new HashMap<>();
            // Query params are the entries that are neither body nor URL entries; entries sharing
            // a name keep only one value.
            for (ParamEntry handler : callParams.values()) {
                //跳过主体参数
                if (handler.body) {
                    continue;
                }
                //跳过需要进行url处理的
                if(handler.urlParam){
                    continue;
                }
                params.put(handler.name, handler.getValue());
            }

            //提取需要encode的主体参数
            Map<String, Object> body = null;
            // Only ajax mode collects body entries into a JSON body; otherwise the same entries
            // become headers further down.
            if (ajax) {
                body = new HashMap<>();
                for (ParamEntry handler : callParams.values()) {
                    if (!handler.body) {
                        continue;
                    }
                    if(handler.urlParam){
                        continue;
                    }
                    body.put(handler.name, handler.getValue());
                }
            }

            //提取callback
            Callback cb = callback;

            //构造url
            UrlBuilder urlBuilder = ProxyConfig.getUrlBuilder();
            // With the default builder the base URL is just the annotation's value, so a method
            // without a URL codec gets null here and then an empty base URL.
            String baseUrl;
            if (urlAnnHandler != null) {
                baseUrl = urlBuilder.build(requestType, urlAnnHandler.getValue(), urlAnnHandler.getKey());
            } else {
                baseUrl = urlBuilder.build(requestType, null, null);
            }
            // Keeps the path append below from producing the text "null".
            if (baseUrl == null) {
                baseUrl = "";
            }
            //拼接参数url
            if (paramUrlHandler != null) {
                // The path resolved by the parameter URL codec is appended to the base; for
                // example, "/api" plus "/book/12" gives "/api/book/12".
                String paramUrl = paramUrlHandler.getResolvedUrl();
                baseUrl += paramUrl;
            }

            //构造Request
            NetRequest request = ProxyConfig.getClientFactory().createRequest();

            // Until the network engine reports ready, the configured factory's request is replaced
            // by a plain URLConnection request.
            if(!UCNetIniter.engineReady){
                request = new URLConnectionHttpRequest();
            }

            if (ServiceProxyFactory.DEBUG) {
                params.toString();
            }
            request.setBaseUrl(baseUrl);
            // The URL field receives the request type's enum name, such as GET; the address itself
            // goes in the base URL.
            request.setUrl(requestType.name());
            request.setSync(sync);
            request.setRaw(ajax);
            request.setResponseType(responseType);
            request.setParams(params);
            request.setDecoder(decoder);
            request.setCallback(cb);
            // The body is sent as UTF-8 JSON bytes. If stringifying fails, the request is still
            // returned, with no body set.
            if (body != null) {
                try {
                    byte[] bodyBuffer = JsonUtils.stringify(body).getBytes("UTF-8");
                    request.setBody(bodyBuffer);
                } catch (Exception e) {
                }
            } else {
                // In non-ajax mode, body-flagged entries that are not URL params are sent as
                // headers instead.
                Map<String, Object> headers = new HashMap<>();
                for (ParamEntry handler : callParams.values()) {
                    if (!handler.body ||handler.urlParam) {
                        continue;
                    }
                    headers.put(handler.name, handler.getValue());
                }
                request.setHeaders(headers);
            }

            return request;
        }
        return null;
    }

    /**
     * Kinds are checked in the order arg, param, method, so a codec implementing more than one
     * lands only in the first matching map. A later codec of the same kind for the same annotation
     * type replaces the earlier one, and a codec of none of these kinds is ignored.
     */
    public void addHandler(Codec handler) {
        if (handler == null) {
            return;
        }
        if (handler instanceof ArgCodec) {
            argHandlers.put(handler.getAnnotationType(), handler);
        } else if (handler instanceof ParamCodec) {
            paramHandlers.put(handler.getAnnotationType(), handler);
        } else if (handler instanceof MethodCodec) {
            annotationHandlers.put(handler.getAnnotationType(), handler);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Unwraps generics through the first type argument, recursively: Callback<List<Book>> goes to
     * List<Book> and then to Book. Wildcards and type variables give null.
     */
    private Class resolveRawClass(Type type) {
        if (type == null) {
            return null;
        }
        if (type instanceof Class) {
            return (Class) type;
        }
        if (type instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            if (types != null && types.length > 0) {
                return resolveRawClass(types[0]);
            }
        }
        return null;
    }


    /**
     * Must run once, after every addHandler call and before execute. It fills resolvedHandlers,
     * defaultParams, callbackIndex and returnType.
     */
    public void parseMethod() {
        //1.分析方法上的处理器
        for (Annotation annotation : annotations) {
            // Arg codecs parse their annotation here, and param codecs on the method add their
            // defaults.
            Codec codec = findHandler(annotation);
            if (codec != null) {
                //暂存需要处理的数据
                resolvedHandlers.put(annotation.annotationType(), codec);
                //初始化值
                if (codec instanceof ArgCodec) {
                    ((ArgCodec) codec).parse(annotation);
                } else if (codec instanceof ParamCodec) {
                    ((ParamCodec) codec).collectDefaults(annotation, defaultParams);
                }
            }
        }

        //2.分析参数列表上的处理器
        for (int i = parameterAnnotations.length - 1; i >= 0; i--) {
            Annotation[] paramAnns = parameterAnnotations[i];
            if (paramAnns == null) {
                continue;
            }
            // Parameter codecs add their defaults after those on the method, so they overwrite
            // method-level defaults with the same key.
            for (Annotation paramAnn : paramAnns) {
                ParamCodec paramHandler = (ParamCodec) findHandler(paramAnn);
                if (paramHandler != null) {
                    resolvedHandlers.put(paramAnn.annotationType(), paramHandler);
                    paramHandler.collectDefaults(paramAnn, defaultParams);
                }
            }
        }

        //3. 初始化方法上注解
        for (Annotation ann : annotations) {
            // Method codecs prepare only after both passes have added their defaults, so they can
            // read every default parameter.
            Codec handler = findHandler(ann);
            if (handler != null && handler instanceof MethodCodec) {
                ((MethodCodec) handler).prepare(ann, defaultParams);
            }
        }

        //4.解析返回值类型
        Type returnType = method.getGenericReturnType();
        // For a void method the response type comes from the last Callback parameter: a generic
        // Callback<T> resolves to T, and a raw Callback gives String.
        if (returnType == void.class) {
            Type[] paramTypes = method.getGenericParameterTypes();
            for (int i = paramTypes.length - 1; i >= 0; i--) {
                if (paramTypes[i] instanceof ParameterizedType && ((ParameterizedType) paramTypes[i]).getRawType() == Callback.class) {
                    returnType = paramTypes[i];
                    callbackIndex = i;
                    break;
                }
                if (paramTypes[i] instanceof Class && paramTypes[i] == Callback.class) {
                    callbackIndex = i;
                    returnType = String.class;
                    break;
                }
            }
        }
        this.returnType = resolveRawClass(returnType);
    }

    public interface Listener {
    }
}
