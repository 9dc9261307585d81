/*
 * Attached by onFetchSuccess to a fresh database read after a saved fetch; publishes each value as
 * a success Resource through setResultIfChanged.
 */
package com.beltevik.fyuselwp.selection;

import android.arch.lifecycle.Observer;

import com.beltevik.fyuselwp.model.Resource;

final class SuccessObserver<ResultType> implements Observer<ResultType> {

	private final NetworkBoundResource resource;

	SuccessObserver(NetworkBoundResource resource) {
		this.resource = resource;
	}

	@Override
	public final void onChanged(ResultType newData) {
		resource.setResultIfChanged(Resource.success(newData));
	}

}
