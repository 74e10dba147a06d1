package com.zenvetia.wddatabaseaar;

/**
 * One row of tbBookMarkCategories. mCountedBookmark is not stored; callers fill it.
 */
public class CategoryField {
    public String mCategoryUUID;
    public String mCategoryName;
    public String mCategoryModifyTime;
    public int mCategoryOrder;
    public int mCountedBookmark;

    public CategoryField() {
    }

    @Override
    public String toString() {
        return "CategoryField{" + mCategoryUUID + ", " + mCategoryName + ", order=" + mCategoryOrder + "}";
    }
}
