/*
 * Holds a tag, a p string and a list of IdiomData entries.
 */
package com.zenvetia.dictionaryaar.dict_result.usecase;

import java.util.ArrayList;

public class Idiom {
    public String tag;
    public String p;
    public ArrayList<IdiomData> IdiomData;
}
