/*
 * One symbol entry of a word, with integer ids, its symbol text, an xg string, a list of parts and
 * a list of CYSMeans groups.
 */
package com.zenvetia.dictionaryaar.dict_result.synthesize_means;

import java.util.ArrayList;

public class SynthesizeSymbols {
    public int symbol_id ;
    public int word_id;
    public String word_symbol;
    public String xg;
    public ArrayList<SynthesizeSymbolsParts> parts;
    public ArrayList<CYSMeans> cys;
}
