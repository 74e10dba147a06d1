package com.zenvetia.wps.go.main.utility;

import android.content.Context;
import android.util.Log;

import com.zenvetia.wddatabaseaar.CategoryField;
import com.zenvetia.wddatabaseaar.Const;
import com.zenvetia.wddatabaseaar.PPSQLite;
import com.zenvetia.wddatabaseaar.Utility;
import com.zenvetia.wps.go.R;

import java.util.ArrayList;

/**
 * This module help you to search data from category tb.
 */
public class CategoryUtility {

	/**
	 * Constants
	 */
	public static final int MAX_BOOKMARK_CATEGORY_NAME_LENGTH = 40;
	public static final String BOOKMARK_CATEGORIES_SEPERATOR = ",";
	/**
	 * Localized default category names, filled once by initDefaultCategories.
	 */
	private static String[] DefaultCategory = new String[2];


	/*
	 * Get the ID of the default category matching the name.
	 * return: the matching default category ID, or the unfiled category ID if none matches.
	 */
	public static String getDefaultCategoryIDByName(Context pContext, String pCategoryName) {
		// Index 1 is the unfiled category; null or empty names return it.
		String categoryID = Utility.getUniqueIDFromInteger(1, 16);

		if (pCategoryName == null || pCategoryName.isEmpty()) {
			return categoryID;
		}


		// There are two default categories, 0 and 1. A name matches by its raw name or its
		// localized string, ignoring case.
		for (int i = 0; i < 2; i++) {
			if (Const.DEFAULT_CATEGORY[i].equalsIgnoreCase(pCategoryName)) {
				categoryID = Utility.getUniqueIDFromInteger(i, 16);
				break;
			} else {
				String defaultCategoryName = AccessPackageResources.getPackageString(pContext, "Com_category_" + Const.DEFAULT_CATEGORY[i]);
				if (defaultCategoryName != null && defaultCategoryName.equalsIgnoreCase(pCategoryName)) {
					categoryID = Utility.getUniqueIDFromInteger(i, 16);
					break;
				}
			}
		}

		return categoryID;
	}

	/**
	 * To retrieve the selected category position in the category list.
	 */
	public static int getCategoryPos(ArrayList<CategoryField> categoryList, String uuid, int IsCategoryUUID) {
		// IsCategoryUUID == 1 compares UUIDs, any other value compares names, ignoring case;
		// returns -1 if nothing matches.
		int pos = 0;
		for (CategoryField cField : categoryList) {
			if (IsCategoryUUID == 1) {
				if (cField.mCategoryUUID.equalsIgnoreCase(uuid)) {
					return pos;
				}
			} else {
				if (cField.mCategoryName.equalsIgnoreCase(uuid)) {
					return pos;
				}
			}

			pos++;
		}

		return -1;
	}

	/*
	 * To confirm the categoryName duplicated or not.
	 * return: true  - category name is duplicated.
	 * 		   false - category is not existing.
	 */
	public static boolean isExistingCategory(ArrayList<CategoryField> categoryList, String compValue, int IsCategoryUUID) {
		// Same matching rule as getCategoryPos.
		for (CategoryField aField : categoryList) {
			if (IsCategoryUUID == 1) {
				if (aField.mCategoryUUID.equalsIgnoreCase(compValue)) {
					return true;
				}
			} else {
				if (aField.mCategoryName.equalsIgnoreCase(compValue)) {
					return true;
				}
			}
		}
		return false;
	}

	/*
	 * Check if the name is a default category name
	 * return: true - default category
	 * 		   false - not a default category
	 */
	public static boolean IsDefaultCategory(Context pContext, String pCategoryName) {
		// A null context returns false here.
		if (pCategoryName == null || pCategoryName.isEmpty() || pContext == null) {
			return false;
		}

		for (int i = 0; i < 2; i++) {
			if (Const.DEFAULT_CATEGORY[i].equalsIgnoreCase(pCategoryName)) {
				return true;
			} else {
				String defaultCategoryName = AccessPackageResources.getPackageString(pContext, "Com_category_" + Const.DEFAULT_CATEGORY[i]);
				if (defaultCategoryName != null && defaultCategoryName.equalsIgnoreCase(pCategoryName)) {
					return true;
				}
			}
		}

		return false;
	}

	/*
	 * Build the input categories string.
	 */
	public static String buildSelctedCategoryString(ArrayList<CategoryField> pCategorys) {
		// Example: UUIDs "a" and "b" give "a,b"; an empty list gives "".
		String categories = "";
		int categoriesAmount = pCategorys.size();
		if (categoriesAmount > 0) {
			for (CategoryField cField : pCategorys) {
				if (!categories.isEmpty()) {
					categories += BOOKMARK_CATEGORIES_SEPERATOR;
				}

				categories += cField.mCategoryUUID;
			}
		}

		return categories;
	}

	/**
	 * To confirmed the string returned is unique or not.
	 */
	public static String ConfirmedUniqueID(Context pContext, String pStr, String pUseTable) {
		// Null or empty input gets a fresh 16-length ID.
		if (pStr == null || pStr.isEmpty()) {
			pStr = Utility.getUniqueID(16);
		}

		String[] data;
		PPSQLite iDBHelper = PPSQLite.getInstance(pContext);
		// Only tbBookMarker and tbHistory are checked, regenerating until no duplicate exists;
		// other tables return the ID unchecked.
		if (pUseTable != null && pUseTable.equalsIgnoreCase("tbBookMarker")) {
			data = iDBHelper.findDuplicateBookmarkID(pStr);
			while (data != null) {
				pStr = Utility.getUniqueID(16);
				data = iDBHelper.findDuplicateBookmarkID(pStr);
			}
		} else if (pUseTable != null && pUseTable.equalsIgnoreCase("tbHistory")) {
			data = iDBHelper.findDuplicateHistoryID(pStr);
			while (data != null) {
				pStr = Utility.getUniqueID(16);
				data = iDBHelper.findDuplicateHistoryID(pStr);
			}
		}

		return pStr;
	}

	/*
	 * Check if Category is an existing or default category name
	 * return: re.isEmpty() - success
	 * 		   re.isEmpty() == false - fail
	 */
	public static String isBookmarkCategoryNameValid(Context pContext, String pCategoryName) {
		String re = "";
		// Returns "" when valid, otherwise a localized error. Names must be 1 to 40 characters and
		// not a reserved word, ignoring case.
		if (pCategoryName == null || pCategoryName.isEmpty() || pCategoryName.length() > MAX_BOOKMARK_CATEGORY_NAME_LENGTH) {
			re = pContext.getResources().getString(R.string.msg_category_null_empty_too_long);
			return re;
		}

		String[] reservedWords = pContext.getResources().getStringArray(R.array.Com_forbidden_category_name);
		for (String s : reservedWords) {
			if (s.equalsIgnoreCase(pCategoryName)) {
				re = String.format(pContext.getResources().getString(R.string.msg_reserved_word_for_category), pCategoryName);
				return re;
			}
		}

		return re;
	}

	/**
	 * Check default category
	 */
	public static boolean CheckDefaultCategories(String pCategoryID) {
		boolean bRe = false;
		String byteEncUUID;
		// True only for the IDs of default indexes 0 and 1.
		for (int i = 0; i < 2; i++) {
			byteEncUUID = Utility.getUniqueIDFromInteger(i, 16);
			if (byteEncUUID.equalsIgnoreCase(pCategoryID)) {
				bRe = true;
				break;
			}
		}
		return bRe;
	}

	/**
	 * Init default category string
	 */
	private static void initDefaultCategories(Context pContext) {
		// Only slot 0 is checked, so if its lookup returned null the lookups run again on the next
		// call.
		if (DefaultCategory[0] != null) {
			return;
		}

		for (int i = 0; i < 2; i++) {
			String defaultCategoryName = AccessPackageResources.getPackageString(pContext, "Com_category_" + Const.DEFAULT_CATEGORY[i]);
			if (defaultCategoryName != null) {
				DefaultCategory[i] = defaultCategoryName;
			}
		}
	}

	/**
	 * This function is used to display default/customers category name of table.
	 */
	public static String getDefaultCategoryDisplayTitle(Context pContext, String aCategory) {
		Log.i("Tracer20210409","getDefaultCategoryDisplayTitle aCategory="+aCategory);
		String byteEncUUID;
		// Non-default IDs are looked up in the category table first; default IDs and IDs not found
		// fall through.
		if (!CheckDefaultCategories(aCategory)) {
			PPSQLite db = PPSQLite.getInstance(pContext);
			CategoryField tField = db.getCategory(aCategory);
			if (tField != null) {
				Log.i("Tracer20211014","00000000000000");
				return tField.mCategoryName;
			}
		}

		initDefaultCategories(pContext);
		for (int i = 0; i < 2; i++) {
			byteEncUUID = Utility.getUniqueIDFromInteger(i, 16);
			String encToStr = byteEncUUID.toString();
			if (encToStr.equalsIgnoreCase(aCategory)) {
				// Index 0 shows the "all" title and index 1 the unfiled title, both from app
				// resources.
				if (i == 0) {
					Log.i("Tracer20211014","1111111111111");
					return pContext.getResources().getString(R.string.default_all_category);
				} else if (i == 1) {
					return pContext.getResources().getString(R.string.default_unfiled_category);
				} else {
					Log.i("Tracer20211014","DefaultCategory[i]="+DefaultCategory[i]);

					return DefaultCategory[i];
				}
			}
		}

		// IDs matching neither a stored nor a default category give "".
		return "";
	}

	/**
	 * This function is used to retrieve category name from category table by a uuid.
	 */
	public static String getCategoryNameByUUID(ArrayList<CategoryField> categoryList, String categoryUUID) {
		for (CategoryField cField : categoryList) {
			if (cField.mCategoryUUID.equalsIgnoreCase(categoryUUID)) {
				return cField.mCategoryName;
			}

		}
		// No match gives "".
		return "";
	}

	/**
	 * This function is used to retrieve UUID from category table by names.
	 */
	public static String getCategoryUUIDByName(ArrayList<CategoryField> categoryList, String categoryName) {
		for (CategoryField cField : categoryList) {
			if (cField.mCategoryName.equalsIgnoreCase(categoryName)) {
				return cField.mCategoryUUID;
			}
		}
		// No match falls back to the unfiled category ID (index 1).
		return Utility.getUniqueIDFromInteger(1, 16);
	}
}
