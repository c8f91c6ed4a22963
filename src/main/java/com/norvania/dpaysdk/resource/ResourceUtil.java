/*
 * Looks up SDK resources by name in the host application's package through
 * Resources.getIdentifier, using DPayManager's application context. Every lookup tries
 * getAppResources first; when the id is still 0, it repeats the same search with
 * getFallbackResources. The id getters return that id or 0. getLayoutParser, getDrawable and
 * getString load the resource itself and differ only in what they return when nothing is found.
 */
package com.norvania.dpaysdk.resource;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import com.norvania.dpaysdk.DPayManager;

public class ResourceUtil {
	/**
	 * The package name is read from DPayManager's application context on each call, so lookups
	 * follow whatever context is current.
	 */
	private static String getPackageName() {
		return DPayManager.getApplicationContext() != null ? DPayManager
				.getApplicationContext().getPackageName() : DPayManager
				.getApplicationContext() != null ? DPayManager
				.getApplicationContext().getPackageName() : "";
	}

	private static Resources getAppResources() {
		return DPayManager.getApplicationContext() != null ? DPayManager
				.getApplicationContext().getResources() : null;
	}

	// Second lookup source, used when the first lookup finds nothing
	private static Resources getFallbackResources() {
		return DPayManager.getApplicationContext() != null ? DPayManager
				.getApplicationContext().getResources() : null;
	}

	/**
	 * Returns 0 when neither source knows the name, so callers must check for 0 before using the
	 * id.
	 */
	public static int getAnimId(String name) {
		int id = 0;
		String packageName = getPackageName();
		Resources resources = getAppResources();
		// A null Resources skips the search and leaves id at 0. getIdentifier also returns 0 for
		// an unknown name, and both cases send the search on to the second source.
		if (resources != null)
			id = resources.getIdentifier(name, "anim", packageName);
		if (id == 0) {
			resources = getFallbackResources();
			if (resources != null)
				id = resources.getIdentifier(name, "anim", packageName);
		}
		return id;
	}

	public static int getDrawableId(String name) {
		int id = 0;
		String packageName = getPackageName();
		Resources resources = getAppResources();
		if (resources != null)
			id = resources.getIdentifier(name, "drawable", packageName);
		if (id == 0) {
			resources = getFallbackResources();
			if (resources != null)
				id = resources.getIdentifier(name, "drawable", packageName);
		}
		return id;
	}

	public static int getIdId(String name) {
		int id = 0;
		String packageName = getPackageName();
		Resources resources = getAppResources();
		if (resources != null)
			id = resources.getIdentifier(name, "id", packageName);
		if (id == 0) {
			resources = getFallbackResources();
			if (resources != null)
				id = resources.getIdentifier(name, "id", packageName);
		}
		return id;
	}

	public static int getLayoutId(String name) {
		int id = 0;
		String packageName = getPackageName();
		Resources resources = getAppResources();
		if (resources != null)
			id = resources.getIdentifier(name, "layout", packageName);
		if (id == 0) {
			resources = getFallbackResources();
			if (resources != null)
				id = resources.getIdentifier(name, "layout", packageName);
		}
		return id;
	}

	public static int getStringId(String name) {
		int id = 0;
		String packageName = getPackageName();
		Resources resources = getAppResources();
		if (resources != null)
			id = resources.getIdentifier(name, "string", packageName);
		if (id == 0) {
			resources = getFallbackResources();
			if (resources != null)
				id = resources.getIdentifier(name, "string", packageName);
		}
		return id;
	}

	public static XmlResourceParser getLayoutParser(String name) {
		int id = 0;
		String packageName = getPackageName();
		Resources resources = getAppResources();
		if (resources != null)
			id = resources.getIdentifier(name, "layout", packageName);
		if (id == 0) {
			resources = getFallbackResources();
			if (resources != null)
				id = resources.getIdentifier(name, "layout", packageName);
			// With no match in either source, null is returned instead of trying to load id 0,
			// which would throw.
			if (id == 0)
				return null;
			return resources.getLayout(id);
		}
		return resources.getLayout(id);
	}

	public static Drawable getDrawable(String name) {
		int id = 0;
		String packageName = getPackageName();
		Resources resources = getAppResources();
		if (resources != null)
			id = resources.getIdentifier(name, "drawable", packageName);
		if (id == 0) {
			resources = getFallbackResources();
			if (resources != null)
				id = resources.getIdentifier(name, "drawable", packageName);
			// A name missing from both sources yields null, so callers must handle a missing
			// image.
			if (id == 0)
				return null;
			return resources.getDrawable(id);
		}
		return resources.getDrawable(id);
	}

	public static String getString(String name) {
		int id = 0;
		String packageName = getPackageName();
		Resources resources = getAppResources();
		if (resources != null)
			id = resources.getIdentifier(name, "string", packageName);
		if (id == 0) {
			resources = getFallbackResources();
			if (resources != null)
				id = resources.getIdentifier(name, "string", packageName);
			// A missing string comes back as the name wrapped in "!!" markers. For example,
			// getString("pay_title") gives "!!pay_title!!" rather than null or an exception.
			if (id == 0)
				return "!!" + name + "!!";
			else
				return resources.getString(id);
		}
		return resources.getString(id);
	}
}
