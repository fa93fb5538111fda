/*
 * Keeps process-wide static lookup tables that link a frmId, a WebView hash code, a trace id and
 * an integer WebView id, plus per-id names and state bytes. putIds fills six tables at once, and
 * the has/get methods query them in each direction. Every method first asks InstrumentAPI.support
 * whether $surgeonFlag handles its string key. If it does, the call goes to surgeon$dispatch with
 * the arguments and that result is returned, and the tables are not touched.
 */
package galrario;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.searchweb.window.sgi.SgiLogger;

import java.util.HashMap;
import java.util.Map;

public class GalraRioRegistry {
  /**
   * Checked at the top of every method; when InstrumentAPI.support accepts it for the method's
   * key, the dispatch result replaces the table logic.
   */
  private static transient ISurgeon $surgeonFlag;
  private static Map<String, Integer> frmIdMap = new HashMap<>();
  private static Map<Integer, Integer> webViewHashToId = new HashMap<>();
  private static Map<Integer, Integer> webViewIdToHash = new HashMap<>();
  private static Map<String, Integer> traceIdToWebViewId = new HashMap<>();
  private static Map<Integer, String> webViewIdToTraceId = new HashMap<>();
  private static Map<Integer, String> webViewHashToTraceId = new HashMap<>();
  private static Map<Integer, String> webViewIdToName = new HashMap<>();
  /**
   * Holds the state byte last stored per WebView id; getStateName and getVisibilityState read it.
   */
  private static Map<Integer, Byte> webViewIdToState = new HashMap<>();

  /**
   * A repeated key overwrites its entry, but entries keyed by earlier ids or hashes stay. For
   * example, re-registering hash 7 under id 2 after id 1 keeps webViewIdToHash 1→7 alongside 2→7.
   */
  public static void putIds(String frmId, int webViewHashCode, String traceId, int webViewId) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1")) {
      surgeon.surgeon$dispatch("1", new Object[]{frmId, webViewHashCode, traceId, webViewId});
      return;
    }
    SgiLogger.log("putId() called with: frmId = [" + frmId + "], webViewHashCode = [" + webViewHashCode + "], traceId = [" + traceId + "], webViewId = [" + webViewId + "]");
    frmIdMap.put(frmId, webViewId);
    webViewHashToId.put(webViewHashCode, webViewId);
    webViewIdToHash.put(webViewId, webViewHashCode);
    traceIdToWebViewId.put(traceId, webViewId);
    webViewIdToTraceId.put(webViewId, traceId);
    webViewHashToTraceId.put(webViewHashCode, traceId);
  }

  public static boolean containsFrmId(String frmId) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "2")) {
      return (Boolean) surgeon.surgeon$dispatch("2", new Object[]{frmId});
    }
    return frmIdMap.containsKey(frmId);
  }

  public static boolean hasWebViewIdForHash(int webViewHashCode) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "6")) {
      return (Boolean) surgeon.surgeon$dispatch("6", new Object[]{webViewHashCode});
    }
    return webViewHashToId.containsKey(webViewHashCode);
  }

  public static boolean hasTraceIdForHash(int webViewHashCode) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "10")) {
      return (Boolean) surgeon.surgeon$dispatch("10", new Object[]{webViewHashCode});
    }
    return webViewHashToTraceId.containsKey(webViewHashCode);
  }

  public static boolean hasHashForWebViewId(int webViewId) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "8")) {
      return (Boolean) surgeon.surgeon$dispatch("8", new Object[]{webViewId});
    }
    return webViewIdToHash.containsKey(webViewId);
  }

  public static int getWebViewIdForFrmId(String frmId) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "3")) {
      return (Integer) surgeon.surgeon$dispatch("3", new Object[]{frmId});
    }
    // The Integer from get is unboxed, so a frmId with no entry throws NullPointerException; check
    // containsFrmId first.
    return frmIdMap.get(frmId);
  }

  public static int getWebViewIdForHash(int webViewHashCode) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "5")) {
      return (Integer) surgeon.surgeon$dispatch("5", new Object[]{webViewHashCode});
    }
    // Unboxing throws NullPointerException when the hash has no id; check hasWebViewIdForHash
    // first.
    return webViewHashToId.get(webViewHashCode);
  }

  public static int getHashForWebViewId(int webViewId) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "7")) {
      return (Integer) surgeon.surgeon$dispatch("7", new Object[]{webViewId});
    }
    // Unboxing throws NullPointerException when the id has no hash; check hasHashForWebViewId
    // first.
    return webViewIdToHash.get(webViewId);
  }

  public static String getFrmIdForWebViewId(int webViewId) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "4")) {
      return (String) surgeon.surgeon$dispatch("4", new Object[]{webViewId});
    }
    // Scans every entry, so cost grows with the table. If several frmIds map to the same id, the
    // first one in HashMap iteration order wins.
    for (String frmId : frmIdMap.keySet()) {
      if (webViewId == frmIdMap.get(frmId)) {
        return frmId;
      }
    }
    // An empty string, not null, signals that no frmId maps to this id.
    return "";
  }

  public static String getTraceIdForWebViewId(int webViewId) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "9")) {
      return (String) surgeon.surgeon$dispatch("9", new Object[]{webViewId});
    }
    // Returns null when the id has no trace id.
    return webViewIdToTraceId.get(webViewId);
  }

  public static String getTraceIdForHash(int webViewHashCode) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "11")) {
      return (String) surgeon.surgeon$dispatch("11", new Object[]{webViewHashCode});
    }
    // Returns null when the hash has no trace id.
    return webViewHashToTraceId.get(webViewHashCode);
  }

  public static void putWebViewName(Integer webViewId, String name) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "12")) {
      surgeon.surgeon$dispatch("12", new Object[]{webViewId, name});
      return;
    }
    webViewIdToName.put(webViewId, name);
  }

  public static String getWebViewName(int webViewId) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "14")) {
      return (String) surgeon.surgeon$dispatch("14", new Object[]{webViewId});
    }
    // Returns null when no name was stored for the id.
    return webViewIdToName.get(webViewId);
  }

  public static String getStateName(int webViewId) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "17")) {
      return (String) surgeon.surgeon$dispatch("17", new Object[]{webViewId});
    }
    // Gives the raw byte as decimal text, so a stored 17 yields "17", and gives "not_found" when
    // the id has no state.
    return webViewIdToState.containsKey(webViewId) ? String.valueOf(webViewIdToState.get(webViewId)) : "not_found";
  }

  public static void putState(int webViewId, byte state) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "15")) {
      surgeon.surgeon$dispatch("15", new Object[]{webViewId, state});
      return;
    }
    webViewIdToState.put(webViewId, state);
  }

  public static String getVisibilityState(int webViewId) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "16")) {
      return (String) surgeon.surgeon$dispatch("16", new Object[]{webViewId});
    }
    if (!webViewIdToState.containsKey(webViewId)) {
      return "not_found";
    } else {
      // Several bytes share a label: 2, 12 and 17 all give "visible", 5 and 16 give "hidden", and
      // an unlisted value such as 0 gives "other".
      switch (webViewIdToState.get(webViewId)) {
        case 18:
          return "destroy";
        case 17:
        case 2:
          return "visible";
        case 16:
        case 5:
          return "hidden";
        case 13:
          return "detach";
        case 12:
          return "visible";
        default:
          return "other";
      }
    }
  }
}
