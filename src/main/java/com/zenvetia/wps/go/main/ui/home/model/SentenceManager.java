/*
 * Tracks typed text as a static list of sentences, each split into words with offsets, and keeps
 * those offsets in step with edits. Sentence start and end are offsets in the whole text,
 * recomputed by CalculateHeadAndTailOfSentence from the order and lengths of the sentences, while
 * word start and end are relative to their sentence. TextChanged updates the affected sentence and
 * word text from the new text, then recomputes the sentence offsets. Undo and Redo move the last
 * sentence to and from a single discard slot.
 */
package com.zenvetia.wps.go.main.ui.home.model;

import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class SentenceManager {
    private static final String TAG = "PP_SentenceManager";
    private static final boolean DEBUG = false;

    private static ArrayList<SentenceNode> mSentenceList = new ArrayList<>();
    private static SentenceNode mDiscardedNode = null;
    /**
     * Set once the first sentence has become a merge buffer; only clear resets it.
     */
    public static boolean hasBuffer = false;

    public static void add(String text, ArrayList<HashMap<String, Object>> blocks) {
        SentenceNode node = new SentenceNode(text);

        // Each word is searched for after the previous word's end, so repeated words map to
        // successive occurrences; a word not found gets start -1.
        int lastWordEndPos = 0;
        if(blocks != null)
            for(HashMap<String, Object> wordInfo : blocks) {
                RectF rect = (RectF)wordInfo.get("rect");
                String word = (String)wordInfo.get("word");

                WordNode wordNode = new WordNode(word);
                wordNode.leftBound = rect.left;
                wordNode.start = text.indexOf(word, lastWordEndPos);
                wordNode.end = wordNode.start + word.length();

                node.words.add(wordNode);

                lastWordEndPos = wordNode.end;
            }

        //The first node acts as a buffer that older sentences are merged into
        if ( nodeCount() == 10 && hasBuffer == false) {
            // Adding the eleventh sentence turns the first node into a buffer that holds text
            // only.
            hasBuffer = true;
            mSentenceList.get(0).words.clear();
        } else if ( nodeCount() == 11 && hasBuffer == true ) {
            // With the buffer in place, each later add folds the second node's text, but not its
            // words, into the first, so the list stays at eleven nodes.
            SentenceNode firstSentence = mSentenceList.get(0);
            SentenceNode secondSentence = mSentenceList.get(1);
            firstSentence.data = firstSentence.data + secondSentence.data;
            mSentenceList.remove(1);
        }

        mSentenceList.add(node);
        CalculateHeadAndTailOfSentence();
    }

    /**
     * Appends without touching offsets, which change only on the next
     * CalculateHeadAndTailOfSentence.
     */
    public static void add(SentenceNode sentence) {
        mSentenceList.add(sentence);
    }

    public static SentenceNode get(int index) {
        return mSentenceList.get(index);
    }

    private static void remove(int index) {
        get(index).words.clear();
        mSentenceList.remove(index);
    }

    public static int nodeCount() {
        return mSentenceList.size();
    }

    /**
     * Returns the total number of characters across all sentence texts.
     */
    public static int totalWordsCount() {
        int count = 0;
        for(SentenceNode sentence : mSentenceList) {
            count += sentence.data.length();
        }
        return count;
    }

    public static void clear() {
        mSentenceList.clear();
        mDiscardedNode = null;
        hasBuffer = false;
    }

    /**
     * Expects before characters at start to have been replaced by count new characters, with s
     * holding the text after the change.
     */
    public static void TextChanged(CharSequence s, int start, int before, int count) {
        SentenceNode node = null;
        int s1 = SentenceManager.GetSentenceIndex(start);
        int e1 = SentenceManager.GetSentenceIndex(start + before);
        // Both ends are looked up with the old offsets, and a boundary shared by two sentences
        // maps to the earlier one.
        if(s1 == e1) {
            int sentenceIndex = SentenceManager.GetSentenceIndex(start + before);
            if(sentenceIndex != -1)
                node = get(sentenceIndex);
        } else {
            int sentenceIndex = SentenceManager.GetSentenceIndex(start);
            if(sentenceIndex != -1)
                node = get(sentenceIndex);

            // When the edit spans two sentences, the later one is removed and before is cut to the
            // part inside the first; sentences 0..5 and 5..12 with start 3 and before 5 lose the
            // second and leave before at 2.
            int nextSentenceIndex = SentenceManager.GetSentenceIndex(start + before);
            if(nextSentenceIndex != -1) {
                SentenceNode nextNode = get(nextSentenceIndex);
                before = nextNode.start - start;
                remove(nextSentenceIndex);
            }
        }

        if(node == null)
            return;

        // Finds the word holding the end of the replaced range, measured from the sentence start.
        int index = SentenceManager.GetWordIndex(node, start - node.start + before);
        if(index != -1) {
            WordNode word = node.words.get(index);
            // A word at 4..9 with one character typed at 9 (before 0, count 1) grows to 4..10 and
            // rereads its text from s.
            int newEnd = word.end - before + count;
            if (newEnd < word.start)
                newEnd = word.start;
            // A word that would run past the new text collapses to an empty word at the end of s.
            if (node.start + word.start > s.length() || node.start + newEnd > s.length()) {
                word.start = s.length() - node.start;
                word.end = s.length() - node.start;
                word.data = "";
            } else {
                word.data = new String(s.subSequence(node.start + word.start, node.start + newEnd).toString().toCharArray());
                word.end = newEnd;
            }

            //After insert a word, update its following word's start and end index
            for (int i = index + 1; i < node.words.size(); ++i) {
                WordNode tmp = node.words.get(i);
                int start1 = tmp.start;
                start1 = start1 - before + count;
                if (start1 < 0)
                    start1 = 0;
                tmp.start = start1;
                int end = tmp.end;
                end = end - before + count;
                tmp.end = end;
            }
        }

        //Update the modified sentence node's data
        int end = node.end;
        // The sentence end moves by count - before and is kept between its start and the length of
        // s.
        end = end - before + count;
        if (end < node.start) {
            end = node.start;
        }
        if (end > s.length())
            end = s.length();
        node.data = new String(s.subSequence(node.start, end).toString().toCharArray());

        CalculateHeadAndTailOfSentence();
    }

    //After changed a sentence, update its following sentences' start and end index
    public static void CalculateHeadAndTailOfSentence() {
        // Sentences are laid end to end from 0, so texts of lengths 5 and 7 get 0..5 and 5..12.
        int start = 0;
        for(SentenceNode sentence : mSentenceList) {
            sentence.start = start;
            sentence.end = start + sentence.data.length();
            start = sentence.end;
        }
    }

    /**
     * Ranges include both ends, so the first word whose span touches time wins; returns -1 when
     * none does.
     */
    public static int GetWordIndex(SentenceNode sentenceNode, int time) {
        for (WordNode word : sentenceNode.words)
            if (word.start <= time && time <= word.end)
                return sentenceNode.words.indexOf(word);

        return -1;
    }

    /**
     * Same inclusive match over sentence offsets; returns -1 when time lies outside every
     * sentence.
     */
    public static int GetSentenceIndex(int time) {
        for(SentenceNode sentence : mSentenceList)
            if(sentence.start <= time && time <= sentence.end)
                return mSentenceList.indexOf(sentence);

        return -1;
    }

    /**
     * Moves the last sentence into the discard slot and returns its length, or returns 0 and
     * empties the slot when there is no sentence; as the last one, its removal shifts no other
     * offsets.
     */
    public static int Undo() {
        int index = nodeCount() - 1;
        Log.i("DevTrace20210616", "Undo index=" + index);
        if(index < 0 || index >= mSentenceList.size()) {
            mDiscardedNode = null;
            return 0;
        }

        mDiscardedNode = mSentenceList.get(index);
        mSentenceList.remove(index);
        return mDiscardedNode.data.length();
    }

    /**
     * Appends the discarded sentence back and returns its text, or an empty string when nothing
     * was undone.
     */
    public static String Redo() {
        Log.i("DevTrace20210616", "Redo mDiscardedNode=" + mDiscardedNode);
        String data = "";
        if(mDiscardedNode != null) {
            data = mDiscardedNode.data;
            Log.i("DevTrace20210616", "Redo data=" + data);
            mSentenceList.add(mDiscardedNode);
            mDiscardedNode = null;
        }
        return data;
    }

    private static void log(String s) {
    }
}
