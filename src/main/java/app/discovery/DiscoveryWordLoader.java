/*
 * Fetches discovery words by running a workflow synchronously on whatever thread runs this task.
 * It then posts the result through ThreadManager so that DiscoveryWordManager.publishWords
 * receives it there.
 */
package app.discovery;

import com.norveza.platform.operation.core.Request;
import com.norveza.platform.search.data.DiscoveryWord;
import com.norveza.platform.search.data.DiscoveryWordResource;
import com.ucweb.common.util.thread.ThreadManager;

import operation2.OperationRegistry;

import com.uc.application.novel.readerbusiness.recommend.DiscoveryWordManager;

public final class DiscoveryWordLoader implements Runnable {
   @Override
   public final void run() {
      // execute() blocks until the workflow returns, and the cast throws ClassCastException if the
      // result is not DiscoveryWord.Data.
      DiscoveryWord.Data result = (DiscoveryWord.Data)OperationRegistry.INSTANCE
         .createWorkFlow(new Request<>(DiscoveryWordResource.DISCOVERY_WORD_ACTION, true))
         .execute();
      ThreadManager.post(2, () -> DiscoveryWordManager.publishWords(result));
   }
}
