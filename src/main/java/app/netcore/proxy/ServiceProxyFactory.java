/*
 * Creates and caches dynamic proxies for network service interfaces. Each call on a proxy looks
 * up, or on first use builds, a MethodHandler for the invoked method. That handler gets the
 * built-in codecs plus codecs from the registered interceptor factories, is parsed, and then
 * executes with the call's arguments. ProxyConfig holds the process-wide settings that handlers
 * read while building requests. Interceptors must be added before a method's first call, because
 * each handler is built once and cached.
 */
package app.netcore.proxy;

import net.fenlavo.ConstParamHandler;
import net.fenlavo.ParamHandler;
import net.fenlavo.ParameterUrlHandler;
import net.fenlavo.RequestAnnotationHandler;
import net.fenlavo.RequestUrlAnnotationHandler;
import net.fenlavo.ResponseBodyAnnotationHandler;
import net.fenlavo.SignAnnotationHandler;
import net.fenlavo.SignParamHandler;

import codec.CodecFactory;
import codec.DecoderProvider;
import codec.RequestFactory;
import codec.UrlBuilder;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.netcore.core.RequestType;
import com.uc.application.novel.netcore.inner.URLConnectionHttpRequest;
import com.uc.application.novel.util.NovelUtils;

import commonhead.CommonRequestHeadHandler;
import app.info.StateChecker;
import converter.DefaultDecoderProvider;
import netcrypto.CryptoProviderImpl;
import app.novel.net.NetRequest;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceProxyFactory {
    public static final boolean DEBUG;
    static{
        // reading the field initializes NovelUtils
        int defaultType = NovelUtils.defaultType;
        // DEBUG is fixed at class load from the storage service's active state, and is false when
        // that service is absent.
        StateChecker checker = NovelSDKEngine.getInstance().getStorageService();
        if(checker!=null){
            DEBUG = checker.isActive();
        }else{
            DEBUG = false;
        }
    }

    /**
     * One proxy per interface, so repeated createService calls return the same object once it is
     * stored.
     */
    private final static Map<Class, Object> serviceCache = Collections.synchronizedMap(new HashMap<Class, Object>());
    /**
     * One MethodHandler per Method, shared by all proxies and built lazily on first invocation.
     */
    private final static Map<Method, MethodHandler> methodHandlers = Collections.synchronizedMap(new HashMap<Method, MethodHandler>());
    static Map getMethodHandlers(){
       return methodHandlers;
    }

    public final static class ProxyConfig {
        /**
         * Plain static settings with no locking; the getters create defaults lazily.
         */
        private static DefaultDecoderProvider converter = new DefaultDecoderProvider();
        private static RequestFactory clientFactory;
        private static UrlBuilder urlBuilder;
        private static List<CodecFactory> interceptors = new ArrayList<>(0);

        public static DecoderProvider getConverter() {
            return converter;
        }

        public static List<CodecFactory> getInterceptors() {
            return interceptors;
        }

        public static RequestFactory getClientFactory() {
            // The default factory produces URLConnection-based requests.
            if (clientFactory == null) {
                clientFactory = new RequestFactory() {
                    @Override
                    public NetRequest createRequest() {
                        return new URLConnectionHttpRequest();
                    }
                };
            }
            return clientFactory;
        }

        public static UrlBuilder getUrlBuilder() {
            if (urlBuilder == null) {
                // The default builder ignores the request type and key and returns the URL value
                // unchanged, which may be null.
                urlBuilder = new UrlBuilder() {
                    @Override
                    public String build(RequestType requestType, String s, String key) {
                        return s;
                    }
                };
            }
            return urlBuilder;
        }

        /**
         * Forwards an option to the decoder provider that every handler uses for responses.
         */
        public static void putOption(Enum key, Object option) {
            converter.putOption(key, option);
        }

        /**
         * An interceptor affects only handlers built after it is added.
         */
        public static void addInterceptor(CodecFactory interceptor) {
            interceptors.add(interceptor);
        }

        public static void setClientFactory(RequestFactory clientFactory) {
            ProxyConfig.clientFactory = clientFactory;
        }

        public static void setUrlBuilder(UrlBuilder urlBuilder) {
            ProxyConfig.urlBuilder = urlBuilder;
        }

        /** Where the sign handlers get the encryptors for their signatures. */
        public static final class Registry {
            private static final CryptoProviderImpl encryptorProvider = new CryptoProviderImpl();

            public static CryptoProviderImpl getEncryptorProvider() {
                return encryptorProvider;
            }
        }

    }

    public static final <T> T createService(final Class<T> serviceClazz) {
        // java.lang.reflect.Proxy can implement only interfaces.
        if (!serviceClazz.isInterface()) {
            throw new RuntimeException("Net Service must be interface");
        }
        T service = (T) serviceCache.get(serviceClazz);
        if (service != null) {
            return service;
        }
        service = (T) Proxy.newProxyInstance(serviceClazz.getClassLoader(),
                new Class<?>[]{serviceClazz},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Object methods such as toString run on the InvocationHandler itself and
                        // never become requests.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        if (DEBUG) {
                            method.getName();
                        }
                        // Two threads can both miss here and build a handler for the same method;
                        // the later put replaces the earlier one, and each thread executes the
                        // handler it built.
                        MethodHandler handler = methodHandlers.get(method);
                        if (handler == null) {
                            handler = new MethodHandler(method);
                            // register the built-in annotation handlers
                            handler.addHandler(new RequestUrlAnnotationHandler());
                            handler.addHandler(new RequestAnnotationHandler());
                            handler.addHandler(new ResponseBodyAnnotationHandler());
                            handler.addHandler(new ParamHandler());
                            handler.addHandler(new ConstParamHandler());
                            handler.addHandler(new SignParamHandler());
                            handler.addHandler(new ParameterUrlHandler());
                            handler.addHandler(new SignAnnotationHandler());
                            // Interceptor codecs are added after the built-ins, so one of the same
                            // kind for the same annotation type replaces the built-in codec.
                            handler.addHandler(new CommonRequestHeadHandler());

                            for (CodecFactory interceptor : ProxyConfig.getInterceptors()) {
                                handler.addHandler(interceptor.createCodec());
                            }
                            handler.setListener(new DefaultListener());
                            // Parsed before it is cached, so a handler taken from the cache is
                            // always ready to execute.
                            handler.parseMethod();
                            methodHandlers.put(method, handler);
                        }
                        return handler.execute(args);
                    }
                });
        // Proxies built concurrently race here; checking under the map's own lock makes every
        // caller return whichever proxy was stored first.
        synchronized (serviceCache) {
            T cached = (T) serviceCache.get(serviceClazz);
            if (cached != null) {
                return cached;
            }
            serviceCache.put(serviceClazz, service);
        }
        return service;
    }
}
