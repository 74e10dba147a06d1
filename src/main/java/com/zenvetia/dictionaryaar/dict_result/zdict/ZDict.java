/*
 * Gson maps the keys word, simple and detail onto these fields through @SerializedName, which
 * gives one Simple and one Detail per word.
 */
package com.zenvetia.dictionaryaar.dict_result.zdict;

import com.google.gson.annotations.SerializedName;

public class ZDict {
    @SerializedName("word")
    public String mWord;
    @SerializedName("simple")
    public Simple mSimple;
    @SerializedName("detail")
    public Detail mDetail;
}
