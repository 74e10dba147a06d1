/*
 * Result for one word: its string id, its name and its list of SynthesizeSymbols entries.
 */
package com.zenvetia.dictionaryaar.dict_result.synthesize_means;

import java.util.ArrayList;

public class SynthesizeMeans {
    public String word_id;
    public String word_name;
    public ArrayList<SynthesizeSymbols> symbols;
}
