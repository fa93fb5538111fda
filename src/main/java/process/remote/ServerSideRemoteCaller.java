/*
 * Dispatches remote calls by reflection: the arguments name a class, a method, its argument types
 * and its argument values, and the HandlerProvider supplies the handler object for that class
 * name. remoteCall always answers with a RemoteCallResult, holding null when the handler, its type
 * or the method is wrong, the returned value on success, or the caught Throwable.
 */
package process.remote;

import com.taobao.process.interaction.data.RemoteCallArgs;
import com.taobao.process.interaction.data.RemoteCallResult;
import com.taobao.process.interaction.extension.invoke.ScheduleExtensionInvoker;

import java.lang.reflect.Method;

import process.handler.HandlerProvider;
import process.ipc.IRemoteCaller;
import process.log.WorkerLog;
import process.util.ReflectUtils;

public class ServerSideRemoteCaller extends IRemoteCaller.Stub {
    private final HandlerProvider handlerProvider;

    public ServerSideRemoteCaller(HandlerProvider handlerProvider) {
        // Binds this stub to its interface descriptor, which Binder matches when resolving the
        // interface, so it must equal the descriptor that callers use.
        this.attachInterface(this, "com.taobao.process.interaction.ipc.uniform.IRemoteCaller");
        this.handlerProvider = handlerProvider;
    }

    @Override
    public RemoteCallResult remoteCall(RemoteCallArgs args) {
        try {
            com.taobao.process.interaction.extension.invoke.a_2 invoker = new ScheduleExtensionInvoker(null);
            Object handler = this.handlerProvider.getHandler(args.getClassName());
            if (handler == null) {
                WorkerLog.warn("ServerSideRemoteCaller", "handler not found");
                return new RemoteCallResult(null);
            }
            // The class is loaded through this class's loader without running static initializers;
            // an unknown name throws, and the catch returns that Throwable as the result.
            Class<?> target = Class.forName(args.getClassName(), false, ServerSideRemoteCaller.class.getClassLoader());
            if (!target.isInstance(handler)) {
                WorkerLog.warn("ServerSideRemoteCaller", "handler does not implement requested class");
                return new RemoteCallResult(null);
            }
            Method m = ReflectUtils.findMethod(target, args.getMethodName(), args.getArgTypes());
            invoker.a(handler);
            if (m == null) {
                WorkerLog.warn("ServerSideRemoteCaller", "action method not found");
                return new RemoteCallResult(null);
            } else {
                m.toString();
                Object result = invoker.invoke(null, m, args.getArgs());
                return new RemoteCallResult(result);
            }
        } catch (Throwable e) {
            WorkerLog.error("ServerSideRemoteCaller", "remoteCall exception!", e);
            return new RemoteCallResult(e);
        }
    }
}
