/*
 * Pairs a desc string with a list of UsecaseCollocationData entries.
 */
package com.zenvetia.dictionaryaar.dict_result.usecase;

import java.util.ArrayList;

public class Collocation {
    public String desc;
    public ArrayList<UsecaseCollocationData> mUsecaseCollocationData;
}
