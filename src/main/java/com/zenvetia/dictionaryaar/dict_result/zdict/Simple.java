/*
 * Holds a list of Means entries and a chenyu string, the same shape as Detail.
 */
package com.zenvetia.dictionaryaar.dict_result.zdict;

import java.util.ArrayList;

public class Simple {
    public ArrayList<Means> means;
    public String chenyu;
}
