package com.zenvetia.dictionaryaar.dict_result.usecase;

import java.util.ArrayList;

/**
 * Usage result made of a list of Idiom entries plus one Collocation.
 */
public class Usecase {
    public ArrayList<Idiom> mIdiom;
    public Collocation mCollocation;
}
