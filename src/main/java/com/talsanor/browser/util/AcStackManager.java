/*
 * Keeps one static stack of Activity objects so screens can be pushed when opened, removed when
 * closed, read from the top, or unwound. The stack is created only by the first pushActivity call,
 * so currentActivity returns null and getStackSize returns 0 until then. The top of the stack is
 * always the most recently added element, and every instance method reads and changes the same
 * static stack.
 */
package com.talsanor.browser.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Stack;

public class AcStackManager {
 
    private static Stack<Activity> activityStack;
    /**
     * Activity管理类
     */
    private static AcStackManager instance;
 
    private AcStackManager() {
    }
 
    /**
     * Creates the single instance on first call without synchronization; the instance holds no
     * state of its own because the stack is static.
     */
    public static AcStackManager getAcStackManager() {
        if (instance == null) {
            instance = new AcStackManager();
        }
        return instance;
    }
 
    /**
     * 移除Activity
     */
    public Activity popActivity() {
        // Removes the topmost activity, then returns the new top as read by currentActivity, or
        // null when nothing is left.
        Activity activity = activityStack.lastElement();
        Logs.i("lastElement className:",activity.getClass()+"");
        if(activity!=null){
            activityStack.remove(activity);
        }
        activity = currentActivity();
        if(activity!=null){
            Logs.i("currentActivity className:",activity.getClass()+"");
           
        }
        return activity;
    }
 
    public void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }
 
    public Activity currentActivity() {
        Activity activity = null;
        if(activityStack==null)
        	activity = null;
        else{
        	try{
        		// lastElement throws NoSuchElementException on an empty stack; the empty catch
        		// leaves activity null, so an empty stack and an uncreated one both give null.
        		activity = activityStack.lastElement();
        	}catch (NoSuchElementException e) {
			}
        }
        return activity;
    }
    public int getStackSize(){
    	return activityStack!=null?activityStack.size():0;
    }
 
    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }
 
    /**
     * 移除所有Activity
     */
    public void popAllActivity() {
        if (activityStack != null) {
            // Iterates over a copy because popActivity(Activity) removes from activityStack, and
            // removing from the stack while iterating it directly would throw
            // ConcurrentModificationException.
            for (Activity activity : new ArrayList<Activity>(activityStack)) {
                popActivity(activity);
            }
        }
    }
    
    /**
     * 从栈顶依次移除Activity，直到遇到指定类的Activity
     */
    
    public void popAllActivityExceptOne(Class cls){
    	// Pops from the top until the top's class equals cls exactly (subclasses do not match) or
    	// the stack empties. If no activity of cls is present, the whole stack is cleared.
    	// Example: [Main, List, Detail] with cls Main leaves [Main].
    	while(true){
    		Activity activity = currentActivity();
    		if(activity==null){
    			break;
    		}
    		if(activity.getClass().equals(cls)){
    			break;
    		}
    		popActivity(activity);
    	}
    }
 
}
