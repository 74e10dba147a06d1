/*
 * Holds one resource's metadata as the pen reports it. Only some fields have getters; type, title,
 * hash, size and format can be set but are not read back here.
 */
package com.zenvetia.wps.go.main.socket.defines.penData;

/**
 * One resource as the pen details it (command 0x12). Languages are the pen's numeric language ids as strings.
 */
public class ResourceDetail {
    private ResourceType type;
    private String id;
    private String title;
    private String filename;
    private String content;
    private String content_language;
    private String translation_language;
    /**
     * modify_time and size are primitives, so they read 0 until set, while the String fields start
     * as null.
     */
    private long modify_time;
    private String hash;
    private long size;
    private VideoFormat format;
    private String translation;
    /**
     * Stays false until setIsSentence(true) is called.
     */
    private boolean isSentence;

    public void setType(ResourceType type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_language() {
        return content_language;
    }

    public void setContent_language(String content_language) {
        this.content_language = content_language;
    }

    public String getTranslation_language() {
        return translation_language;
    }

    public void setTranslation_language(String translation_language) {
        this.translation_language = translation_language;
    }

    public long getModify_time() {
        return modify_time;
    }

    public void setModify_time(long modify_time) {
        this.modify_time = modify_time;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFormat(VideoFormat format) {
        this.format = format;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public boolean getIsSentence() {
        return isSentence;
    }

    public void setIsSentence(boolean isSentence) {
        this.isSentence = isSentence;
    }
}
