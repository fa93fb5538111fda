/*
 * Thread that preloads the core's dex and native code. It calls U4Engine's declared static methods
 * loadCoreDex and then loadCoreSo through reflection, with the app context and the file from
 * WebCoreManager.getCoreLibPath(). It then marks the core preloaded and runs PreStartup.startup
 * when a startup intent is known or is being parsed.
 */
package com.alrivik.webcore;

import android.content.Context;
import android.util.Log;

import com.uc.webview.export.extension.U4Engine;
import com.uc.webview.export.multiprocess.PreStartup;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.startup.StartupCallback;

import appcontext.AppContextHolder;

import com.alrivik.startup.from.StartupNotifyHandler;

import java.io.File;
import java.lang.reflect.Method;

class WebCoreManager$2 extends Thread {
    WebCoreManager$2(String name) {
        super(name);
    }
        @Override
        public void run() {
            try {
                File coreFile = new File(WebCoreManager.getCoreLibPath());
                Context context = AppContextHolder.getContext();
                Method method = U4Engine.class.getDeclaredMethod("loadCoreDex", Context.class, File.class);
                // setAccessible lets invoke reach the method even if it is not public, and the
                // null target fits a static method.
                method.setAccessible(true);
                method.invoke(null, context, coreFile);
                Method method2 = U4Engine.class.getDeclaredMethod("loadCoreSo", Context.class, File.class);
                method2.setAccessible(true);
                method2.invoke(null,context, coreFile);

                // This line is reached only if both loads returned; any exception before it is
                // logged and leaves the flag unset.
                StartupCallback.setCorePreloaded(true);

                StartupCallback.StartupIntentType type = StartupCallback.getStartupIntentType();
                if (type != StartupCallback.StartupIntentType.NONE || RuntimeSettings.sIntentParsing
                        || StartupNotifyHandler.isIntentExtracted()) {
                    PreStartup.startup(AppContextHolder.getContext());
                }
            } catch (Exception e) {
                Log.e("WebCoreManager", "preLoadCoreDexAndSo: ", e);
            }
        }
    }
