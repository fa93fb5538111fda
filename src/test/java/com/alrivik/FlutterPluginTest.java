/*
 * Robolectric tests that start the browser activity, take the warmed Flutter engine and call its
 * native plugins over method channels, as a Flutter page's Dart side would, then check the
 * answers. Plugin answers arrive asynchronously, so every wait polls in short sleeps and idles the
 * main looper each round so that posted callbacks run. The three group store tests share one
 * order: save a session and a cached profile for the same user, send the group host service init
 * message, idle, and only then call the store; a finally block clears the session and profile
 * again. start() and call() are also used by ImageClipboardTest.
 */
package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.flutter.FlutterStartupManager;
import com.uc.base.account.service.account.AccountSdk;
import com.uc.base.account.service.account.profile.UCProfileServiceImpl;
import com.uc.base.net.rmbsdk.RmbManager;
import com.uc.base.net.rmbsdk.RmbMessageData;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import account.AccountInfo;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.NativeDirectCall;
import io.flutter.plugin.common.StringCodec;
import messaging.MessageBus;

/**
 * Plugins on the engine warmed up for the Flutter pages, called as their Dart side calls them: the
 * CMS read and the group chat store (the image clipboard: ImageClipboardTest).
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginTest {

    /** A direct call reads a CMS key that holds data; its result comes back in "complete". */
    @Test
    public void aCmsReadCompletesWithTheKeysData() throws Exception {
        // The engine is only taken after the activity is set up and the looper idled; see start().
        FlutterEngine engine = start();
        // One CMS item whose single entry is {"value":"toolbox"}, cached under the key the request
        // reads; the last assertion digs this value back out.
        CMSDataItem item = new CMSDataItem();
        item.dataId = "1";
        item.items = Collections.singletonList(JSON.parseObject("{\"value\":\"toolbox\"}"));
        CMSDataCacheManager.getInstance().updateCache("cms_toolbox_menu_config", Collections.singletonList(item));
        // A one-slot array so the lambda can record the answer, because a captured local has to be
        // effectively final.
        Object[] completed = {null};
        // The plugin sends the read's result back by invoking "complete" on this channel; every
        // call here gets a null success, whatever its method name.
        new MethodChannel(engine.getDartExecutor(), "com.bririlin.flutter/cms_result").setMethodCallHandler((call, result) -> {
            if ("complete".equals(call.method)) {
                completed[0] = call.arguments;
            }
            result.success(null);
        });
        // Holds the synchronous reply to the direct call, which only reports that the read was
        // queued.
        String[] queued = {null};
        new NativeDirectCall<>(engine.getDartExecutor(), "com.bririlin.flutter/direct/cms", StringCodec.INSTANCE)
                .invokeDart(2, "{\"request_id\":\"r1\",\"key\":\"cms_toolbox_menu_config\",\"cms_ver\":\"2\"}",
                        reply -> queued[0] = reply);
        assertEquals("queued", queued[0]);
        // Waits at most 50 rounds of 100 ms (about 5 s), stopping once "complete" has arrived; if
        // it never does, completed[0] stays null and the parse below fails with "null".
        for (int i = 0; i < 50 && completed[0] == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The answer echoes request_id "r1" as "id" and carries the read as a nested JSON string
        // in "result", so it is parsed a second time.
        JSONObject answer = new JSONObject(String.valueOf(completed[0]));
        assertEquals("r1", answer.getString("id"));
        JSONObject read = new JSONObject(answer.getString("result"));
        assertEquals(1, read.getInt("status"));
        assertEquals("toolbox", read.getJSONArray("data").getJSONObject(0).getJSONArray("items").getJSONObject(0).getString("value"));
    }

    /** Signed in, a group and a message put in come back from the store. */
    @Test
    public void aSignedInGroupStoreKeepsItsGroupsAndMessages() throws Exception {
        // Signed-in state: a session for u1 and a cached profile with the same user id.
        AccountSdk.getInstance().saveSession("u1", "st1");
        AccountInfo profile = AccountInfo.createEmpty();
        profile.setUserId("u1");
        UCProfileServiceImpl.cachedProfile = profile;
        try {
            FlutterEngine engine = start();
            // The group store is called only after this init message has been handled on the main
            // looper.
            MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_CONFIRM_GROUP_HOST_SERVICE_INIT);
            shadowOf(Looper.getMainLooper()).idle();

            Map<String, Object> group = new HashMap<>();
            group.put("conversation_id", "g1");
            group.put("name", "Family");
            // The insert answers 1 for the one group it was given.
            assertEquals(1, group(engine, "insertGroup", group));
            Object stored = group(engine, "getGroup", Collections.singletonMap("conversation_id", "g1"));
            // Compared as text, with the value itself as the failure message.
            assertTrue(String.valueOf(stored), String.valueOf(stored).contains("Family"));

            Map<String, Object> message = new HashMap<>();
            message.put("store_msg_id", "m1");
            message.put("conversation_id", "g1");
            message.put("msg_type", "1");
            message.put("msg_time", "1000");
            message.put("content", "hello");
            message.put("send_user_id", "u1");
            // insertMessage takes its messages as a "list" of maps and answers 1 for the single
            // message here.
            assertEquals(1, group(engine, "insertMessage", Collections.singletonMap("list", Collections.singletonList(message))));
            Map<String, Object> range = new HashMap<>();
            range.put("conversation_id", "g1");
            range.put("size", 20);
            Object list = group(engine, "getMessageListByTime", range);
            assertTrue(String.valueOf(list), String.valueOf(list).contains("hello"));
            Map<String, Object> latest = new HashMap<>();
            latest.put("conversation_id", "g1");
            // Only message type "1" is queried, which is the msg_type inserted above.
            latest.put("message_types", Arrays.asList("1"));
            assertEquals("m1", new JSONObject(String.valueOf(group(engine, "queryLatestMessage", latest))).getString("store_msg_id"));
        } finally {
            // Runs even when an assertion fails, so the signed-in session and profile do not stay
            // set after the test.
            AccountSdk.getInstance().saveSession(null, null);
            UCProfileServiceImpl.cachedProfile = null;
        }
    }

    /** Signed in, a group message pushed on the IM channel by a sender without an avatar is stored. */
    @Test
    public void aPushedMessageFromASenderWithoutAvatarIsStored() throws Exception {
        AccountSdk.getInstance().saveSession("u1", "st1");
        AccountInfo profile = AccountInfo.createEmpty();
        profile.setUserId("u1");
        UCProfileServiceImpl.cachedProfile = profile;
        try {
            FlutterEngine engine = start();
            MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_CONFIRM_GROUP_HOST_SERVICE_INIT);
            shadowOf(Looper.getMainLooper()).idle();

            // A push on the IM channel whose send_user has a user id and nick name but no avatar
            // field.
            RmbManager.getInstance().deliver(new RmbMessageData("quark_drive_im_nw", 1, "{\"data\":{\"msgs\":{"
                    + "\"msg_type\":0,\"store_msg_id\":\"m2\",\"conversation_id\":\"g2\",\"conversation_type\":\"2\","
                    + "\"msg_time\":\"2000\",\"content\":\"hi there\",\"send_user_id\":\"u2\","
                    + "\"send_user\":{\"user_id\":\"u2\",\"nick_name\":\"Ann\"}}}}"));
            Map<String, Object> range = new HashMap<>();
            range.put("conversation_id", "g2");
            range.put("size", 20);
            Object list = null;
            // Storing the pushed message is asynchronous, so the list is fetched again up to 10
            // times, 200 ms apart; on the first check list is null, and String.valueOf gives
            // "null", which lets the loop start.
            for (int i = 0; i < 10 && !String.valueOf(list).contains("hi there"); i++) {
                Thread.sleep(200);
                list = group(engine, "getMessageListByTime", range);
            }
            assertTrue(String.valueOf(list), String.valueOf(list).contains("hi there"));
        } finally {
            AccountSdk.getInstance().saveSession(null, null);
            UCProfileServiceImpl.cachedProfile = null;
        }
    }

    /** A delete or download call without its argument is answered with an error, so the Dart future completes. */
    @Test
    public void aGroupCallWithoutItsArgumentIsAnsweredWithAnError() throws Exception {
        AccountSdk.getInstance().saveSession("u1", "st1");
        AccountInfo profile = AccountInfo.createEmpty();
        profile.setUserId("u1");
        UCProfileServiceImpl.cachedProfile = profile;
        try {
            FlutterEngine engine = start();
            MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_CONFIRM_GROUP_HOST_SERVICE_INIT);
            shadowOf(Looper.getMainLooper()).idle();

            // An empty conversation id and an empty data list are both refused, and the error
            // reaches the caller as "error", code and message joined by spaces, via call().
            assertEquals("error argument_error argument is Empty",
                    group(engine, "deleteGroup", Collections.singletonMap("conversation_id", "")));
            assertEquals("error argument_error argument is Empty",
                    group(engine, "createDownload", Collections.singletonMap("data", Collections.emptyList())));
        } finally {
            AccountSdk.getInstance().saveSession(null, null);
            UCProfileServiceImpl.cachedProfile = null;
        }
    }

    /**
     * setup() takes the activity through create, start and resume; idling runs the startup work it
     * posted before the engine is taken from the startup manager.
     */
    static FlutterEngine start() {
        Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FlutterEngine engine = FlutterStartupManager.getInstance().obtainEngine();
        assertNotNull(engine);
        return engine;
    }

    /**
     * Every group store call goes to the bass_group method channel.
     */
    private static Object group(FlutterEngine engine, String method, Object arguments) throws InterruptedException {
        return call(engine, "com.elmeza.flutter/method/bass_group", method, arguments);
    }

    /** Calls the method as a Flutter page does and waits (up to 5 s) for the answer ("ok" for a null success). */
    static Object call(FlutterEngine engine, String channel, String method, Object arguments) throws InterruptedException {
        Object[] answer = {null};
        new MethodChannel(engine.getDartExecutor(), channel).invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                // A null success becomes "ok", because a null in answer[0] means that no answer
                // has come yet.
                answer[0] = result == null ? "ok" : result;
            }

            @Override
            public void error(String code, String message, Object details) {
                // Errors are turned into one string, so tests can compare the code and message
                // with a single assertEquals.
                answer[0] = "error " + code + " " + message;
            }

            @Override
            public void notImplemented() {
                answer[0] = "not implemented";
            }
        });
        // The same wait of at most 50 rounds of 100 ms; if nothing answers in that time, the
        // method returns null.
        for (int i = 0; i < 50 && answer[0] == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }
}
