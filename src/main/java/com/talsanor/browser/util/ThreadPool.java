package com.talsanor.browser.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务线程池（固定 3 个线程，守护线程，不会阻止进程退出）。
 */
public class ThreadPool {

	private static final int POOL_SIZE = 3;

	private final ExecutorService executor;

	public ThreadPool() {
		executor = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
			private final AtomicInteger count = new AtomicInteger(1);

			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "ThreadPool-" + count.getAndIncrement());
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/**
	 * 提交任务，任务里的异常会打印出来。
	 */
	public void submit(final Runnable runnable) {
		if (runnable == null) {
			return;
		}
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					runnable.run();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
	}
}
