package com.norvania.dpaysdk.page;

/**
 * Holds the callback guards of a page or activity so that they can all be cancelled together.
 */
public abstract class PageLoader {
	/**
	 * Built on first use by getInstance, under the class lock.
	 */
	private static PageLoader instance;

	/**
	 * Every call returns a new PageTaskQueue, separate from the shared instance.
	 */
	public static PageLoader create() {
		return new PageTaskQueue();
	}

	/**
	 * The loader that the activities share.
	 */
	public static synchronized PageLoader getInstance() {
		if (instance == null) {
			instance = create();
		}
		return instance;
	}

	public abstract void addGuard(PageCallbackGuard guard);

	public abstract void cancelAll();
}
