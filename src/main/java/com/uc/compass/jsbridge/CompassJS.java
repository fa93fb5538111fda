/*
 * Assembles the JavaScript text that is injected into pages and workers so that script can reach
 * the native bridge. buildSdkJS is the shared core. It emits a probe call on compassBridge, then a
 * globalThis.__compass_env__ object built from settings, then the SDK (a remote override or the
 * built-in copy). For first-party contexts it also adds an apiLevel property and registers every
 * method the bridge handlers export. getInjectJS adds debugging-console pieces according to the
 * Devtools flags, and the content debug session when the URL asks for it; getWorkerInjectJS puts
 * the worker polyfill in front. Everything is static, and the output depends on Settings,
 * JSBridgeManager handlers, Devtools and CDPService at the moment of the call.
 */
package com.uc.compass.jsbridge;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.Settings;
import com.uc.compass.base.SystemProperties;
import com.uc.compass.devtools.Devtools;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.agent.CDPService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CompassJS {

    /**
     * buildSdkJS writes the apiLevel property with a literal 4 rather than this constant, so the
     * two values are kept in step by hand.
     */
    public static final int API_LEVEL = 4;

    /**
     * The && chain makes this a no-op unless globalThis.compassBridge and its invoke exist; in
     * that case invoke is called once with three empty strings. Every SDK bundle starts with it,
     * before the env object or SDK are defined.
     */
    public static final String COMPASS_T0_JS = "globalThis.compassBridge&&compassBridge.invoke&&compassBridge.invoke('','','');";

    /**
     * Defines window.ContentDebugSession with attach, detach, sendCommand and static target and
     * webview helpers. Each call goes through window.__cdp_proxy__, which maps to compass.invoke
     * methods such as cdp.attach, cdp.sendCommand and webview.create. Incoming cdp.message events
     * are routed by targetId to the session's onmessage handler, and attached sessions are cached
     * per targetId. The script needs window.compass already present, otherwise it logs an error
     * and installs no proxy.
     */
    public static final String JS_CONTENT_DEBUG_SESSION = "!function(){function e(e,t,r,i){return new(r||(r=Promise))((function(n,o){function s(e){try{d(i.next(e))}catch(e){o(e)}}function a(e){try{d(i.throw(e))}catch(e){o(e)}}function d(e){var t;e.done?n(e.value):(t=e.value,t instanceof r?t:new r((function(e){e(t)}))).then(s,a)}d((i=i.apply(e,t||[])).next())}))}\"function\"==typeof SuppressedError&&SuppressedError;class t{constructor(){this.eventHandlers=new Map}on(e,t){this.eventHandlers.set(e,t)}off(e){this.eventHandlers.has(e)&&this.eventHandlers.delete(e)}emit(e,...t){if(this.eventHandlers.has(e)){this.eventHandlers.get(e)(...t)}}}const r=new Map;class i extends EventTarget{constructor(e){super(),this.attached=!1,this.commandId=0,this._onmessage=null,this._cp=null,this._ce=null,this.targetId=e}static attach(t){return e(this,void 0,void 0,(function*(){if(\"string\"!=typeof t||!t)throw new TypeError(\"Invalid args\");if(r.has(t)){const e=r.get(t);if(e.attached)return e;r.delete(t)}const e=new i(t);if(yield e.connect())return e.attached=!0,r.set(t,e),e;throw new Error(`Failed to attach ${t}`)}))}static createTarget(t){return e(this,void 0,void 0,(function*(){if(\"string\"!=typeof t||!t)throw new TypeError(\"groupId is required\");const e=window.__cdp_proxy__;if(!e||!e.createTarget)throw new Error(\"CDP Bridge is not available\");return e.createTarget(t)}))}static destroyTarget(t){return e(this,void 0,void 0,(function*(){const e=window.__cdp_proxy__;if(!e||!e.destroyTarget)throw new Error(\"CDP Bridge is not available\");return e.destroyTarget(t)}))}static createWebView(t,r){return e(this,void 0,void 0,(function*(){if(\"string\"!=typeof t||!t)throw new TypeError(\"url is required\");if(\"string\"!=typeof r||!r)throw new TypeError(\"groupId is required\");const e=window.__cdp_proxy__;if(!e||!e.createWebView)throw new Error(\"CDP Bridge is not available\");return e.createWebView(t,r)}))}static destroyWebView(){return e(this,void 0,void 0,(function*(){const e=window.__cdp_proxy__;if(!e||!e.destroyWebView)throw new Error(\"CDP Bridge is not available\");return e.destroyWebView()}))}static postMessage(t,r){return e(this,void 0,void 0,(function*(){if(\"string\"!=typeof t||!t)throw new TypeError(\"groupId is required\");if(void 0===r)throw new TypeError(\"message is required\");const e=window.__cdp_proxy__;if(!e||!e.postMessage)throw new Error(\"CDP Bridge is not available\");return e.postMessage(t,r)}))}connect(){return e(this,void 0,void 0,(function*(){if(this._cp=window.__cdp_proxy__||null,this._ce=window.__cdp_event__||null,this._cp&&this._cp.attach)try{return yield this._cp.attach(this.targetId)}catch(e){console.error(\"Error connecting:\",e)}return!1}))}detach(){return e(this,void 0,void 0,(function*(){if(!this.attached)return!1;let e=!1;try{this._ce&&this._ce.off(this.targetId),this._cp&&this._cp.detach&&(e=yield this._cp.detach(this.targetId)),this.attached=!1,r.delete(this.targetId)}catch(e){console.error(\"Error during detach:\",e)}return e}))}sendCommand(t){return e(this,void 0,void 0,(function*(){if(!this.attached)throw new Error(\"Session not attached\");if(!this._cp||!this._cp.sendCommand)throw new Error(\"CDP bridge is not available\");if(null==t.id)throw new Error(\"Command id is required\");return this._cp.sendCommand(this.targetId,t)}))}get onmessage(){return this._onmessage}set onmessage(e){e&&(this._ce&&this._ce.off(this.targetId),this._onmessage=e,this._ce&&this._ce.on(this.targetId,this._onmessage))}}\"undefined\"!=typeof window&&(window.ContentDebugSession=i),function(){if(\"undefined\"==typeof window)return;const e=window.compass;if(!e)return void console.error(\"compass is not available\");const r=new t,i={attach:t=>e.invoke(\"cdp.attach\",{targetId:t}),detach:t=>e.invoke(\"cdp.detach\",{targetId:t}),sendCommand:(t,r)=>e.invoke(\"cdp.sendCommand\",{targetId:t,command:r}),createTarget:t=>e.invoke(\"cdp.createTarget\",{groupId:t}),destroyTarget:t=>e.invoke(\"cdp.destroyTarget\",{targetId:t}),createWebView:(t,r)=>e.invoke(\"webview.create\",{url:t,groupId:r}),destroyWebView:()=>e.invoke(\"webview.destroy\",{}),postMessage:(t,r)=>e.invoke(\"webview.postMessage\",{groupId:t,message:r})};window.__cdp_proxy__=i,window.__cdp_event__=r,addEventListener(\"cdp.message\",(e=>{const t=e,{targetId:i,message:n,type:o}=t.detail;r.emit(i,o,n)}))}()}();";

    /**
     * An expression that evaluates to a function (type, detail, ...targets). It builds a
     * CustomEvent, calls a global on<type> handler if that is a function, then dispatches the
     * event on each non-null target in turn.
     */
    public static final String JS_DISPATCH_FUNCTION = "(()=>(t,n,...o)=>{const e=new CustomEvent(t,{detail:n}),a=globalThis[`on${t}`];\"function\"==typeof a&&a(e),o.forEach(t=>{t&&t.dispatchEvent(e)})})()";

    /**
     * For contexts without them, supplies globalThis, EventTarget, Event and CustomEvent, plus
     * global addEventListener, removeEventListener and dispatchEvent backed by one shared
     * EventTarget. The SDK depends on EventTarget and CustomEvent, which is why this must run
     * before it.
     */
    public static final String JS_POLYFILL_WORKER = "!function(){\"use strict\";var e=globalThis;try{e.EventTarget=(new EventTarget).constructor}catch(t){!function(t,n){var r=t.create,i=t.defineProperty,s=o.prototype;function o(){n.set(this,r(null))}function a(e,t,n){i(e,t,{configurable:!0,writable:!0,value:n})}function c(e){var t=e.options;return t&&t.once&&e.target.removeEventListener(this.type,e.listener),\"function\"==typeof e.listener?e.listener.call(e.target,this):e.listener.handleEvent(this),this._stopImmediatePropagationFlag}a(s,\"addEventListener\",(function(e,t,r){for(var i=n.get(this),s=i[e]||(i[e]=[]),o=0,a=s.length;o<a;o++)if(s[o].listener===t)return;s.push({target:this,listener:t,options:r})})),a(s,\"dispatchEvent\",(function(e){var t=n.get(this)[e.type];return t&&(a(e,\"target\",this),a(e,\"currentTarget\",this),t.slice(0).some(c,e),delete e.currentTarget,delete e.target),!0})),a(s,\"removeEventListener\",(function(e,t){for(var r=n.get(this),i=r[e]||(r[e]=[]),s=0,o=i.length;s<o;s++)if(i[s].listener===t)return void i.splice(s,1)})),e.EventTarget=o}(Object,new WeakMap)}function t(e){return\"undefined\"===e}function n(e,t){Object.defineProperty(globalThis,t,{enumerable:!0,value:e})}\"object\"!=typeof globalThis&&(Object.defineProperty(Object.prototype,\"__magic__\",{get:function(){return this},configurable:!0}),__magic__.globalThis=__magic__,delete Object.prototype.__magic__);let r,i=class{constructor(e,t){this.type=e,t=t||{},this.bubbles=t.bubbles||!1,this.cancelable=t.cancelable||!1,this.composed=t.composed||!1}},s=class extends i{constructor(e,t){super(e,t||{}),this.detail=t?t.detail:null}};function o(){return r||(r=new EventTarget)}t(typeof Event)&&n(i,\"Event\"),t(typeof CustomEvent)&&n(s,\"CustomEvent\"),t(typeof addEventListener)&&n(o().addEventListener.bind(r),\"addEventListener\"),t(typeof removeEventListener)&&n(o().removeEventListener.bind(r),\"removeEventListener\"),t(typeof dispatchEvent)&&n(o().dispatchEvent.bind(r),\"dispatchEvent\")}();";

    /**
     * Turns globalThis.compass into an EventTarget, replaying any array previously stored there as
     * queued push calls. It copies __compass_env__ into compass.env and binds to
     * __compass_bridge__, compassBridge or webkit messageHandlers. It exposes invoke, register,
     * on, off, fire and push, and installs __compass_callJS__ and __compass_dispatch__ for native
     * callbacks. Pending callbacks are keyed by "#n" invoke ids. Setup is skipped when
     * compass.version is already set.
     */
    public static final String JS_SDK = "!function(){\"use strict\";var e;const t=!(e=typeof window,\"undefined\"===e||!(\"onload\"in window))&&/Android/.test(navigator.userAgent);function n(e,t){Object.defineProperty(globalThis,t,{enumerable:!0,value:e})}function o(e){return\"function\"==typeof e}const s=(e,t)=>new Promise(((n,o)=>setTimeout((()=>t?o(t):n()),e))),i=(e,t,n)=>Promise.race([e,s(t,n)]);function c(e){try{return\"string\"==typeof e?JSON.parse(e):e}catch(e){console.error(e)}return null}let a;function r(e,t,n,o){if(a)return a(e,t,n,o);console.warn(\"Call method fail, due to bridge not found.\")}function l(e){return(t,n,s)=>{const c=(null==t?void 0:t.timeout)>0?null==t?void 0:t.timeout:-1;if(o(n)){let i=!1;const a=e=>(...t)=>{i||(i=!0,o(e)&&e(...t))},l=c>0&&o(s)?()=>{i||(i=!0,s(\"timeout\"))}:null;return l&&setTimeout(l,c),r(e,t,l?a(n):n,l?a(s):s)}{const n=new globalThis.Promise(((n,o)=>{r(e,t,(e=>{n(e)}),(e=>{o(e)}))}));return c>0?i(n,c,\"timeout\"):n}}}function u(e,t){t&&(e.invoke||(a=t,Object.defineProperty(e,\"invoke\",{enumerable:!0,get:()=>(e,...t)=>{if(\"string\"!=typeof e)return;return l(e)(t[0],t[1],t[2])}}),Object.defineProperty(e,\"register\",{get:()=>t=>function(e,t){if(\"string\"!=typeof t)return;const n=t.split(\".\");if(2==n.length){const o=n[0],s=n[1];o&&s&&(e[o]||(e[o]={}),e[o][s]||Object.defineProperty(e[o],s,{get:()=>l(t)}))}}(e,t)}),a.get&&Object.defineProperty(e,\"get\",{get:()=>a.get})))}const f={_stat:0},g={};function d(e,...t){if(g[e])for(let n=0;n<g[e].length;n++)g[e][n](...t)}function p(e,t){g[e]||(g[e]=[]),g[e].push(t)}function b(e,t){if(g[e])for(let n=0;n<g[e].length;n++)if(t===g[e][n]){g[e].splice(n,1),0===g[e].length&&delete g[e];break}}const m=\"_ev_stat\",_=\"api\",h=e=>{d(m,Object.assign({url:globalThis.location?location.origin+location.pathname:\"\"},e))};const y=\"__compass_dispatch__\",v={};let j,O,T,w,k,P,E=1;function N(e,t,n,s){if(\"string\"!=typeof e)return;o(t)&&o(n)?(s=n,n=t,t=null):\"object\"!=typeof t&&(t=null);const i=\"#\"+E++;(o(n)||o(s))&&(v[i]={success:n,fail:s,t:Date.now(),method:e}),function({methodName:e,invokeId:t,params:n,async:o}){if(o&&j)return void j(e,n?JSON.stringify(n):\"\",t);const s={methodName:e,invokeId:t,params:n},i=JSON.stringify(s);O&&O(i)}({invokeId:i,methodName:e,params:t,async:!!(null==t?void 0:t._async)||!!f._async})}function J(e,t,n){const o=Date.now(),s=t?v[t]:null;if(s){delete v[t];const i=n?c(n):null;if(i){\"object\"==typeof s&&(i.success?s.success&&s.success(i.data):s.fail&&s.fail(i.message));const t=i._t>0?o-i._t:-1,n=s.t>0?o-s.t:-1;f._debug&&console.log(\"[js] cost\",\"tt\",n,\"rt\",t,s.method),\"number\"==typeof f._stat&&1&f._stat&&n>0&&h({type:_,c1:n,c2:t,c3:e?1:0,tag:s.method})}}}function S(e,n){if(T)return T;!function(e,n){w=globalThis[e],w&&(w.onmessage=n,w.invoke&&t&&f._async&&(j=(...e)=>w.invoke(...e)));w||(w=globalThis.webkit&&webkit.messageHandlers?webkit.messageHandlers[e]:null);w&&(O=w.postMessage?(...e)=>w.postMessage(...e):null)}(e,n);const o=(null==w?void 0:w.get)?{get:(e,t)=>w.get(e,t)}:null;return T=Object.assign(((e,t,n,o)=>N(e,t,n,o)),o),T}const A=(e,t,n,o)=>{if(!e)return;f._debug&&console.log(\"[js]\",\"dispatchEvent\",e,t,n);const s=Date.now(),i=t&&t._t>0?s-t._t:-1;((e,t,n)=>{const o=new CustomEvent(e,{detail:t}),s=globalThis[`on${e}`];d(e,o),\"function\"==typeof s&&s(o),1&n&&globalThis.dispatchEvent&&dispatchEvent(o),2&n&&document&&document.dispatchEvent&&document.dispatchEvent(o)})(e,t,n),\"number\"==typeof f._stat&&2&f._stat&&i>0&&h({type:\"ev\",tag:e,c2:i,c1:i,c3:o?1:0}),f._debug&&console.log(\"[js] cost\",\"rt\",i,e)};function D(e,t){return e&&(P=function(e){if(!k){const t=globalThis[e];t&&(k=Object.assign(((...e)=>t(...e)),{get:(e,n)=>t(e,n)}))}return k}(e)),!P&&t&&(P=S(t,((...e)=>{f._debug&&console.log(\"[js]\",\"onmessage\",\"async 1\"),I(!0,...e)}))),P}function I(e,...t){f._debug&&console.log(\"[js] callJS\",...t);const n=t[0];n&&v[n]?J(e,n,t[1]):function(e,...t){if(t[0]===y){const n=t[1];if(n){const o=\"number\"==typeof t[3]?t[3]:0,s=c(t[2]);A(n,s,o,e)}}else d(\"message\",...t)}(e,...t)}const C=\"compass\",H=\"__compass_bridge__\",M=\"compassBridge\",B=\"__compass_callJS__\",W=\"__compass_dispatch__\",$=\"stat.send\";let q=[];const x=globalThis.__compass_env__;let z=null,F=globalThis[C];\"object\"==typeof x&&Object.assign(f,x),F instanceof EventTarget||(Array.isArray(F)&&(q=F),F=new EventTarget,n(F,C)),F instanceof EventTarget&&!F.version&&(F.version=\"2.1.0\",Object.defineProperty(F,\"env\",{enumerable:!0,get:()=>f}),z=D(H,M),u(F,z),Object.defineProperty(F,\"on\",{enumerable:!0,get:()=>p}),Object.defineProperty(F,\"off\",{enumerable:!0,get:()=>b}),Object.defineProperty(F,\"fire\",{enumerable:!0,get:()=>d}),Object.defineProperty(F,\"push\",{get:()=>([e,...t])=>o(e)?e(...t):null}),q.forEach((e=>{F.push(e)})),q=[]),globalThis[B]||n(((...e)=>{I(!1,...e)}),B),globalThis[W]||n(A,W),f._stat&&F.on(m,(e=>{e.tag&&e.tag!==$&&(e.tag.startsWith(\"echo.\")||F.invoke&&F.invoke($,{key:\"cpsjsapi\",data:e}))}))}();";

    // Builds the bridge bootstrap, the environment object and the SDK; third-party pages get no API registration.
    private static StringBuilder buildSdkJS(boolean thirdParty) {
        // Starting from the probe guarantees it runs before the SDK redefines the bridge objects.
        StringBuilder js = new StringBuilder(COMPASS_T0_JS);
        // The SDK reads these keys: _async selects the async invoke channel, and _3p marks
        // third-party pages. Output looks like
        // globalThis.__compass_env__={"_async":true,"_stat":0,"_3p":false}; with key order left to
        // the JSON library.
        JSONObject env = new JSONObject();
        env.put("_async", Boolean.valueOf(CompassJSBridgeObject.enableAsyncChannel()));
        // In the SDK, _stat bit 1 reports API call timing and bit 2 reports event dispatch timing,
        // both through stat.send. The default of 0 turns both off; 3 turns both on.
        env.put("_stat", Integer.valueOf(Settings.getInstance().getInteger("cps_js_stat", 0)));
        env.put("_3p", Boolean.valueOf(thirdParty));
        js.append("globalThis.__compass_env__=");
        js.append(env);
        js.append(";");
        // A non-empty remote setting replaces the built-in JS_SDK wholesale; null or an empty
        // string falls back to the constant.
        String sdk = Settings.getInstance().getString("cms_compass_js_sdk");
        js.append(TextUtils.isEmpty(sdk) ? JS_SDK : sdk);
        // Third-party pages keep invoke but get neither apiLevel nor any compass.group.method
        // accessors.
        if (!thirdParty) {
            // Defined non-writable, so page script cannot overwrite the value.
            js.append("Object.defineProperty(compass,'apiLevel',{enumerable:true,value:4});");
            JSONArray apis = new JSONArray();
            Set<String> available = getAvailableAPIList();
            // A null set yields the literal [].forEach(compass.register), which registers nothing.
            if (available != null) {
                apis.addAll(available);
            }
            // Produces text such as ["a.b","c.d"].forEach(compass.register). The SDK's register
            // only accepts names that split on "." into exactly two non-empty parts, creating a
            // getter at compass.a.b; any other name is ignored.
            js.append(apis);
            js.append(".forEach(compass.register);");
        }
        return js;
    }

    /**
     * Returns the union of every handler's exports() with duplicates removed and no order kept. It
     * returns null, not an empty set, when JSBridgeManager has no handler map; callers such as
     * buildSdkJS check for that.
     */
    public static Set<String> getAvailableAPIList() {
        Map<String, IJSBridgeHandler> handlers = JSBridgeManager.getHandlers();
        if (handlers != null) {
            List<String> apis = new ArrayList<>();
            for (Map.Entry<String, IJSBridgeHandler> entry : handlers.entrySet()) {
                // Handlers whose exports() is null contribute nothing.
                if (entry.getValue().exports() != null) {
                    apis.addAll(entry.getValue().exports());
                }
            }
            return new HashSet<>(apis);
        }
        return null;
    }

    /**
     * Lets getInjectJS append the debug session script through a method rather than the field.
     */
    public static String getContentDebugSessionJS() {
        return JS_CONTENT_DEBUG_SESSION;
    }

    /**
     * Output order is: probe, env, SDK, API registration, console URL, request recorder, console
     * loader, debug session. Later pieces read globals set by earlier ones.
     */
    public static String getInjectJS(boolean thirdParty, String url) {
        StringBuilder js = buildSdkJS(thirdParty);

        // Either flag sets the console URL. Since the console-enabled flag alone passes this
        // check, the loader appended below always finds the URL defined.
        if (Devtools.isEnableDevtoolsProtocol() || Devtools.isDebuggingConsoleEnabled()) {
            // A system property overrides the default, which is the CDN origin plus a fixed script
            // path. The value is placed between single quotes as-is, so it has to be a plain URL
            // without quote characters.
            String cdnPrefix = SystemProperties.get(
                    "debug.uc.compass.debugging_ui_url",
                    WebCompass.getInstance().getCDNOrigin() +
                            "/s/uae/g/5m/js/vconsole/3.15.1.20250521/vconsole.min.js");
            js.append("window.__compass_console_url__='" + cdnPrefix + "';");
        }

        if (Devtools.isDebuggingConsoleEnabled()) {
            // Wraps window.fetch and XMLHttpRequest open/send so that each request pushes url,
            // method, params, type and a timestamp into window.__compass_http_requests__, then
            // forwards to the original. An array already in that global is reused.
            js.append("!function(){const t=[];if(window.__compass_http_requests__=window.__compass_http_requests__||t,window.fetch){const e=window.fetch;window.fetch=function(){return arguments[0]instanceof window.Request?t.push({url:arguments[0].url,method:arguments[0].method,req:arguments[0],type:\"fetch\",t:Date.now()}):t.push({url:arguments[0],method:arguments[1]?arguments[1].method:\"\",params:arguments[1],type:\"fetch\",t:Date.now()}),e.apply(this,arguments)}}const e=XMLHttpRequest.prototype.open,o=XMLHttpRequest.prototype.send;XMLHttpRequest.prototype.open=function(){return this._method=arguments[0],this._url=arguments[1],e.apply(this,arguments)},XMLHttpRequest.prototype.send=function(){return t.push({url:this._url,method:this._method,params:arguments[0],type:\"xhr\",t:Date.now()}),o.apply(this,arguments)}}();");
            // After a 5-second delay this adds a deferred script tag for __compass_console_url__,
            // and on load builds the console with its plugins at the top-right corner (innerWidth
            // minus 56). It skips loading when compass.invoke is missing, the page is framed, the
            // query holds compass_debug=false, the URL is the devtools page, or
            // compass.swiper.tabbar exists.
            js.append("(()=>{const o=window.__compass_console_url__;function e(){console.log(\"init console\");const o=window.CompassConsole;let e=window.compassConsole;if(!e&&o){(e=new o({defaultPlugins:[]})).setSwitchPosition(window.innerWidth-56,0);const n={compass:{proto:o.VConsoleCompassPlugin,name:\"Compass\"},pars:{proto:o.VConsoleParsPlugin,name:\"Pars\"},perf:{proto:o.VConsolePerfPlugin,name:\"Perf\"},help:{proto:o.VConsoleHelpPlugin,name:\"Help\"},element:{proto:o.VConsoleElementPlugin,name:\"Element\"},storage:{proto:o.VConsoleStoragePlugin,name:\"Storage\"},system:{proto:o.VConsoleSystemPlugin,name:\"System\"},network:{proto:o.VConsoleNetworkPlugin,name:\"Network\"}};for(const[o,s]of Object.entries(n))e.addPlugin(new s.proto(o,s.name));window.compassConsole=e}}!!(window.compass&&window.compass.invoke)&&!/compass_debug=false/.test(location.search)&&!function(){try{return window.self!==window.top}catch(o){return!0}}()&&location.href.indexOf(\"https://devtools.example/r/compass-dev\")<0&&setTimeout(function(){if(!o)return;if(window.compass.swiper&&window.compass.swiper.tabbar)return;const n=document.createElement(\"script\");n.defer=!0,n.setAttribute(\"src\",o),n.onload=e,document.body.appendChild(n)},5e3)})();");
        }

        // First-party pages opened with _mos=1 get the content debug session when CDP is enabled.
        boolean debug = false;
        // isHierarchical is checked because getQueryParameter throws on opaque URIs such as
        // mailto:. Any exception is swallowed and leaves debug false. Example: ...?_mos=1 defers
        // to CDPService, while ?_mos=true or no _mos gives false.
        if (!thirdParty && !TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                if (uri != null
                        && uri.isHierarchical()
                        && "1".equals(uri.getQueryParameter("_mos"))) {
                    debug = CDPService.getInstance().isFeatureEnable();
                }
            } catch (Exception ignore) {
            }
        }
        // Appended last so that window.compass, created by the SDK earlier in the same text,
        // exists when the session script runs.
        if (debug) {
            js.append(getContentDebugSessionJS());
        }

        return js.toString();
    }

    /**
     * The polyfill comes first so the SDK finds EventTarget and CustomEvent. Workers always get
     * the first-party SDK with API registration, and never the devtools or debug-session parts.
     * String concatenation calls toString on the builder.
     */
    public static String getWorkerInjectJS() {
        return JS_POLYFILL_WORKER + buildSdkJS(false);
    }
}
