/*
 * Runnable that locks the list, turns batching on, passes every item to the callback, then calls
 * applyPending; the finally block turns batching off even if a callback throws.
 */
package com.uc.application.novel.sdcard.view;

class CallbackList$1 implements Runnable
{
	final BatchList list;
	final BatchList.Callback2 callback;
	
	CallbackList$1(BatchList list, BatchList.Callback2 callback)
	{
		this.list=list;
		this.callback=callback;
	}
	
	public void run()
	{
		synchronized(list)
		{
			try
			{
				BatchList.setBatching(list, true);
				for(Object i: BatchList.getItems(list))
				{
					callback.accept(i);
				}
				BatchList.applyPending(list);
			}
			finally
			{
				BatchList.setBatching(list, false);
			}
		}

	}
}
