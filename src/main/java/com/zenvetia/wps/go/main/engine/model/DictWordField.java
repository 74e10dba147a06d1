/*
 * Plain record of one dictionary word: text, translation, languages, search engine, web content,
 * timestamps as strings, and an int local-TTS setting.
 */
package com.zenvetia.wps.go.main.engine.model;

public class DictWordField {
    public String id;
    public String data;
    public String trans;
    public int useLocalTTS;
    public String searchEngine;
    public String createTime;
    public String lastUsedTime;
    public String dataLang;
    public String transLang;
    public String webContent;
}
