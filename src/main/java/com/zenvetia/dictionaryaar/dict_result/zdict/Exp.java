package com.zenvetia.dictionaryaar.dict_result.zdict;

import java.util.ArrayList;

/**
 * Groups a list of Des descriptions under one pos string.
 */
public class Exp {
    public String pos;
    public ArrayList<Des> des;
}
