/*
 * One meaning, with string ids for itself, its part and a cy_id, the meaning text and its list of
 * ljs entries.
 */
package com.zenvetia.dictionaryaar.dict_result.synthesize_means;

import java.util.ArrayList;

public class SynthesizeSymbolsPartsMeans {
    public String mean_id;
    public String part_id;
    public String word_mean;
    public String cy_id;
    public ArrayList<SynthesizeSymbolsPartsMeansljs> ljs;
}
