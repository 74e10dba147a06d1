package com.zenvetia.wddatabaseaar;

public class Const {

    /**
     * Raw names of the two default categories, stored in tbBookMarkCategories. Index 0 is the
     * virtual "All" category (ID from Utility.getUniqueIDFromInteger(0, 16)) and index 1 the
     * "Unfiled" one (ID from index 1). The shown names are the strings Com_category_<name>.
     */
    public static String[] DEFAULT_CATEGORY = {"All", "Unfiled"};
}
