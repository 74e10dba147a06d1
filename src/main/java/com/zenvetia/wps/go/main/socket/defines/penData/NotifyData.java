/*
 * Plain holder for a content string and its language string; both stay null until their setters
 * run.
 */
package com.zenvetia.wps.go.main.socket.defines.penData;

public class NotifyData {
    private String content;
    private String content_language;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_language() {
        return content_language;
    }

    public void setContent_language(String contentLanguage) {
        this.content_language = contentLanguage;
    }
}
