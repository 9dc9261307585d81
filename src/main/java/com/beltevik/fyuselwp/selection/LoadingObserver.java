/*
 * Republishes each database value as a loading Resource while a network fetch is in flight,
 * through setResultIfChanged so equal values are not re-emitted.
 */
package com.beltevik.fyuselwp.selection;

import android.arch.lifecycle.Observer;

import com.beltevik.fyuselwp.model.Resource;

final class LoadingObserver<ResultType> implements Observer<ResultType> {

	private final NetworkBoundResource resource;

	LoadingObserver(NetworkBoundResource resource) {
		this.resource = resource;
	}

	@Override
	public final void onChanged(ResultType newData) {
		resource.setResultIfChanged(Resource.loading(newData));
	}

}
