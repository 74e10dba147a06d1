/*
 * Resolves this app's resources by name at run time through Resources.getIdentifier, returning
 * null instead of throwing when the context, the name or the resource is missing.
 */
package com.zenvetia.wps.go.main.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Looks up a resource of this app by its name; null when there is none.
 */
public class AccessPackageResources {

	private static int getIdentifier(Context aContext, String aName, String aType) {
		// A null context or a null or empty name yields 0, which both getters turn into null.
		if (aContext == null || aName == null || aName.length() == 0)
			return 0;
		// Returns 0 when this package has no resource of that type and name.
		return aContext.getResources().getIdentifier(aName, aType, aContext.getPackageName());
	}

	public static String getPackageString(Context aContext, String aStringName) {
		int id = getIdentifier(aContext, aStringName, "string");
		if (id == 0)
			return null;
		try {
			return aContext.getResources().getString(id);
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	public static Drawable getPackageDrawable(Context aContext, String aDrawableName) {
		int id = getIdentifier(aContext, aDrawableName, "drawable");
		if (id == 0)
			return null;
		try {
			// The drawable is loaded with the context's theme applied.
			return aContext.getResources().getDrawable(id, aContext.getTheme());
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}
}
