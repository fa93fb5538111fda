/*
 * Interaction service interface that returns an Executor for an ExecutorType. The annotation names
 * its default implementation class as a string.
 */
package app.interaction;

import com.taobao.process.interaction.annotation.DefaultImpl;
import com.taobao.process.interaction.utils.executor.ExecutorType;

import java.util.concurrent.Executor;

import app.interactionservice.InteractionService;

@DefaultImpl("com.taobao.process.interaction.utils.executor.ExecutorImpl")
public interface ExecutorApi extends InteractionService {
    Executor getExecutor(ExecutorType executorType);
}
