/*
 * Wraps a list of CYSMeans groups in the public cys field.
 */
package com.zenvetia.dictionaryaar.dict_result.synthesize_means;

import java.util.ArrayList;

public class SynthesizeCYS {
    public ArrayList<CYSMeans> cys;
}
