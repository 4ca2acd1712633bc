/*
 * No-op KTNetRequestListener whose three callbacks are all empty, so a subclass can override only
 * the callbacks it needs.
 */
package com.lanvotec.net;

public class KTNetRequestAdapter implements KTNetRequestListener {
	
	public KTNetRequestAdapter() {
		
	}

	@Override
	public void onNetRequestStart(KTNetRequest request) {

	}

	@Override
	public void onNetRequestProgress(KTNetRequest request, int flag,
			int totalProgress, int progress, int totalProgressEx) {

	}

	@Override
	public void onNetRequestComplete(KTNetRequest request, boolean isSucceeded,
			Object result, Object data) {

	}
}
