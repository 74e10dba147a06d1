package com.zenvetia.dictionaryaar.dict_result.usecase;

/**
 * One tagged entry that holds an enText string and a chText string.
 */
public class IdiomDataContent {
    public String tag;
    public String enText;
    public String chText;
}
