package com.zenvetia.dictionaryaar.dict_result.zdict;

import java.util.ArrayList;

/**
 * Holds a list of Means entries and a chenyu string, the same shape as Simple.
 */
public class Detail {
    public ArrayList<Means> means;
    public String chenyu;
}
