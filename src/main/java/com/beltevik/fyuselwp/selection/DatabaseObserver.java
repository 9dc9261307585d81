/*
 * Publishes each database value as a success Resource through setResultIfChanged;
 * NetworkBoundResource uses it when no network fetch is needed.
 */
package com.beltevik.fyuselwp.selection;

import android.arch.lifecycle.Observer;

import com.beltevik.fyuselwp.model.Resource;

final class DatabaseObserver<ResultType> implements Observer<ResultType> {

	private final NetworkBoundResource resource;

	DatabaseObserver(NetworkBoundResource resource) {
		this.resource = resource;
	}

	@Override
	public final void onChanged(ResultType newData) {
		resource.setResultIfChanged(Resource.success(newData));
	}

}
