/*
 * Replaces the ResponderHandler constructor: it first stores the response handler in its own
 * field, a strong reference, then runs the real constructor with the same argument, so the real
 * Handler works as before.
 */
package com.valririo.changyou.support.host;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * loopj's response handler reaches the main thread through a Handler that holds it only weakly,
 * so a garbage collection between the reply and the main looper's turn drops the callback. A
 * device's looper takes its turn within milliseconds; a test idles the looper only now and then,
 * so here the Handler holds the response handler strongly, for as long as the Handler lives.
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler", isInAndroidSdk = false)
public class HostResponderHandler {
	@RealObject
	private Object realObject;
	/**
	 * Never read; holding it keeps the response handler reachable for as long as this shadow,
	 * which lives with its Handler.
	 */
	@SuppressWarnings("unused")
	private AsyncHttpResponseHandler responder;

	@Implementation
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void __constructor__(AsyncHttpResponseHandler service) {
		responder = service;
		Shadow.invokeConstructor((Class) realObject.getClass(), realObject,
				ClassParameter.from(AsyncHttpResponseHandler.class, service));
	}
}
