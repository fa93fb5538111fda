/*
 * Declares a service that supplies a ClassLoader for a given process name, with the annotation
 * naming a default implementation class.
 */
package app.classloader;

import com.taobao.process.interaction.annotation.DefaultImpl;

import app.interaction.InteractionService;

/**
 * ClassLoader 工厂
 */
@DefaultImpl("com.taobao.process.interaction.classloader.DefaultClassLoaderFactory")
public interface ClassLoaderFactory extends InteractionService {

    public ClassLoader createClassLoader(String processName);
}
