/*
 * Wraps a list of SynthesizeSymbolsPartsMeans entries in its public means field.
 */
package com.zenvetia.dictionaryaar.dict_result.synthesize_means;

import java.util.ArrayList;

public class CYSMeans {
    public ArrayList<SynthesizeSymbolsPartsMeans> means;
}
