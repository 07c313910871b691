/*
 * Holds one eagerly created ThreadPool in a static singleton, so any code can run Runnables on the
 * same shared pool through getIntances().submit.
 */
package com.talsanor.browser.util;

public class Commmons {
	public static final Commmons commons = new Commmons();
	private ThreadPool threadPool = new ThreadPool();
	public static Commmons getIntances(){
		return commons;
	}
	public ThreadPool getThreadPool(){
		return threadPool;
	}
	public void submit(Runnable runnable){
		threadPool.submit(runnable);
	}
}
