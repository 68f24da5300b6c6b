/*
 * Hands a finished request and its result to whatever thread performs delivery.
 */
package com.module.toolbox.request;

public interface ResponseDelivery {

    public void postResponse(Request request, Object response);


}
