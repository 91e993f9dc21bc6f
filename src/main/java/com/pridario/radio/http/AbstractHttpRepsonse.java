/*
 * Base listener that ignores disconnects and prints error messages; subclasses supply onSucces.
 */
package com.pridario.radio.http;

public abstract class AbstractHttpRepsonse implements OnHttpResponseListener{

	@Override
	public void onNetDisconnect() {

	}

	@Override
	public void onError(String errorMsg) {
		System.out.println("error = " +errorMsg);
	}

}
