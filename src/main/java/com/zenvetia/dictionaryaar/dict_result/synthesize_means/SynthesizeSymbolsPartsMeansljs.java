/*
 * One ljs entry, with integer lj_id and mean_id fields plus ly and ls strings.
 */
package com.zenvetia.dictionaryaar.dict_result.synthesize_means;

public class SynthesizeSymbolsPartsMeansljs {
    public int lj_id;
    public int mean_id;
    public String ly;
    public String ls;
}
