/*
 * Plain holder for one resource entry's id, modify time, file name, word and two flags.
 */
package com.zenvetia.wps.go.main.socket.defines.penData;

public class ResourceData {
    private String id;
    /**
     * modify_time is a boxed Long, so it can be null when unset, unlike the two flags, which start
     * as false.
     */
    private Long modify_time;
    private String file_name;
    private String word;
    private boolean has_text_content = false;
    private boolean is_sentence = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getModify_time() {
        return modify_time;
    }

    public void setModify_time(Long modify_time) {
        this.modify_time = modify_time;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * These accessors use camel-case names, while the fields they read keep underscores.
     */
    public boolean getHasTextContent() {
        return has_text_content;
    }

    public void setHasTextContent(boolean has_text_content) {
        this.has_text_content = has_text_content;
    }

    public boolean getIsSentence() {
        return is_sentence;
    }

    public void setIsSentence(boolean is_sentence) {
        this.is_sentence = is_sentence;
    }
}
