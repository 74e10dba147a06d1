package com.zenvetia.dictionaryaar.dict_result.usecase;

/**
 * One example that holds an en string and a zh string.
 */
public class UsecaseCollocationDataEx {
    public String en;
    public String zh;
}
