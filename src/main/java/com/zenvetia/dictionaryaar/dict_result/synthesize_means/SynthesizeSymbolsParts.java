/*
 * Names one part and lists the SynthesizeSymbolsPartsMeans entries under it.
 */
package com.zenvetia.dictionaryaar.dict_result.synthesize_means;

import java.util.ArrayList;

public class SynthesizeSymbolsParts {
    public String part_name;
    public ArrayList<SynthesizeSymbolsPartsMeans> means;
}
