package com.beltevik.sdk.common.ext;

import java.io.File;

/**
 * A cache entry backed by a local file.
 */
public final class FileCacheEntry extends FileCacheBase {
	private long length = 0;

	public FileCacheEntry(File file) {
		super(file);
		cacheType = 2;
	}

	@Override
	protected long getLength() {
		return length;
	}

	@Override
	protected boolean isSeekable() {
		// Entries are read start to end only; callers that need random access must not rely on
		// this type.
		return false;
	}

	@Override
	public boolean tryLoad(int source, int priority) {
		if (source != com.beltevik.sdk.common.Cache.Source.LOCAL)
			return false; // only cache local files

		// Once loaded, a repeat call returns at once without checking the file or reading its
		// length again.
		if (loaded)
			return true;

		if (!super.isValid())
			return false;

		// Zero or negative length counts as a failed load, so an empty or missing file never
		// becomes a loaded entry and a later call will try again.
		length = FileOps.getLength(file);
		if (length <= 0) {
			return false;
		}

		// The base load always gets LOCAL with NORMAL priority, whatever priority the caller
		// passed.
		return super.tryLoad(com.beltevik.sdk.common.Cache.Source.LOCAL, com.beltevik.sdk.common.Cache.Priority.NORMAL);
	}
}
