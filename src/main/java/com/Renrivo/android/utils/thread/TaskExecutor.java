/*
 * Runs work off the main thread in two ways. Plain runnables share one cached pool that grows on
 * demand and reuses idle threads, while AsyncTasks go to the platform's parallel pool instead of
 * the serial default.
 */
package com.Renrivo.android.utils.thread;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work in the background
 */
public final class TaskExecutor
{
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private TaskExecutor()
	{
	}

	public static void executeAsynchronous(Runnable _runnable)
	{
		EXECUTOR.execute(_runnable);
	}

	@SafeVarargs
	public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> _task, P... _params)
	{
		_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, _params);
	}
}
