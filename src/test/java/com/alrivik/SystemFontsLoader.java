package com.alrivik;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Collections;

import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;

/**
 * Robolectric's native runtime, reading the system fonts from its own jar: the program has a package
 * named {@code fonts}, so the class path's first "fonts/" folder is the program's, with no font in it.
 */
public class SystemFontsLoader extends DefaultNativeRuntimeLoader {

    @Override
    public synchronized void ensureLoaded() {
        Thread thread = Thread.currentThread();
        ClassLoader given = thread.getContextClassLoader();
        thread.setContextClassLoader(new ClassLoader(given) {
            @Override
            public URL getResource(String name) {
                if ("fonts/".equals(name)) {
                    try {
                        for (URL url : Collections.list(getParent().getResources(name))) {
                            if ("jar".equals(url.getProtocol())) {
                                return url;
                            }
                        }
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
                return super.getResource(name);
            }
        });
        try {
            super.ensureLoaded();
        } finally {
            thread.setContextClassLoader(given);
        }
    }
}
