/*
 * Dictionary word record extended with an int isBookmark field for history entries.
 */
package com.zenvetia.wps.go.main.engine.model;

public class HistoryWordField extends DictWordField{
    public int isBookmark;
}
