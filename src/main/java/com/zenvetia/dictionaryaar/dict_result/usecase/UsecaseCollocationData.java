package com.zenvetia.dictionaryaar.dict_result.usecase;

import java.util.ArrayList;

/**
 * Holds a p string and its list of UsecaseCollocationDataEx entries.
 */
public class UsecaseCollocationData {
    public ArrayList<UsecaseCollocationDataEx> ex;
    public String p;
}
