package com.zenvetia.dictionaryaar.dict_result.zdict;

import java.util.ArrayList;

/**
 * One description: a main string plus a list of sub strings.
 */
public class Des {
    public String main;
    public ArrayList<String> sub;
}
