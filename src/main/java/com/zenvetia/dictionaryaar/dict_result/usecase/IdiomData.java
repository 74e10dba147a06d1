package com.zenvetia.dictionaryaar.dict_result.usecase;

import java.util.ArrayList;

/**
 * Groups a list of IdiomDataContent entries under one tag string.
 */
public class IdiomData {
    public String tag;
    public ArrayList<IdiomDataContent> mIdiomDataContent;
}
