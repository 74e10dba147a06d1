package com.zenvetia.dictionaryaar.dict_result.zdict;

import java.util.ArrayList;

/**
 * Pairs a pinyin string with its list of Exp entries.
 */
public class Means {
    public String pinyin;
    public ArrayList<Exp> exp;
}
