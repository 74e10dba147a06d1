package com.zenvetia.recognize.swjtu.querier;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends one text with its source and target language to every attached translator and collects
 * their answers in the order they were attached.
 *
 * @param <R> the answer type
 * @param <S> the source language type
 * @param <T> the target language type
 */
public class Querier<R, S, T> {

    /** One translation service. */
    public interface Translator<R, S, T> {
        R query(S from, T to, String text);
    }

    private final List<Translator<R, S, T>> mTranslators = new ArrayList<>();
    private S mFrom;
    private T mTo;
    private String mText;

    public void setParams(S from, T to, String text) {
        mFrom = from;
        mTo = to;
        mText = text;
    }

    public void attach(Translator<R, S, T> translator) {
        mTranslators.add(translator);
    }

    /**
     * Runs every translator in turn, on the calling thread. A translator that gives no answer adds
     * nothing to the list.
     */
    public List<R> execute() {
        List<R> results = new ArrayList<>();
        for (Translator<R, S, T> translator : mTranslators) {
            R result = translator.query(mFrom, mTo, mText);
            if (result != null) {
                results.add(result);
            }
        }
        return results;
    }
}
