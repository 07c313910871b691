/*
 * Typed result callback: Http.post calls done with the parsed reply, or onException on failure.
 */
package com.talsanor.browser.network;

import com.talsanor.browser.network.exception.ILoveGameException;

public abstract class RequestCallback<T>{
    
    public abstract void done(T t);
    
    public abstract void onException(ILoveGameException iloveGameException);
    
}
