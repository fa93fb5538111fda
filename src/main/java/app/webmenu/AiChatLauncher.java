/*
 * Opens an AI chat page for a query. run builds a JSON parameter object from the query, the entry
 * and an optional tool scene. It URL-encodes that object as the qk_params parameter of a fixed
 * portal address and sends the address in a LOAD_URL message on MessageBus.
 */
package app.webmenu;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import java.net.URLEncoder;

import kotlin.Unit;

import messaging.MessageBus;

public final class AiChatLauncher implements Runnable {
   public final String query;
   public final String entry;
   public final String aiToolScene;

   public AiChatLauncher(String q, String entry, String aiToolScene) {
      this.query = q;
      this.entry = entry;
      this.aiToolScene = aiToolScene;
   }

   @Override
   public final void run() {
      String q = this.query;
      String e = this.entry;

      try {
         JSONObject ext = new JSONObject();
         ext.put("query", q);
         ext.put("entry", e);
         ext.put("pop_to_home", "false");

         JSONObject ext2 = new JSONObject();
         ext2.put("direct_send", "true");

         // The tool scene is added only when it is non-null and non-empty.
         if (this.aiToolScene != null && this.aiToolScene.length() != 0) {
            ext2.put("ai_tool_scene", this.aiToolScene);
         }

         Unit unit = Unit.INSTANCE;
         ext.put("query_info", ext2);
         ext.put("transfer_memory_info", new JSONObject());

         // UTF-8 encoding keeps the JSON's quotes and braces intact inside a single query
         // parameter.
         String encodedParams = URLEncoder.encode(ext.toString(), "UTF-8");
         String url = URLUtil.addParam(
            "http://www.portal.example?qk_biz=ai_chat_v2&qk_module=home",
            "qk_params",
            encodedParams,
            true
         );

         WebWindowParams params = new WebWindowParams();
         params.tabId = url;
         MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
      } catch (Exception ex) {
         Log.e("WebMenuToChat", "buildSearchUrl: " + ex);
      }
   }
}
