/*
 * Pairs an integer id with an AsyncTask so callers can track a running task.
 */
package com.zenvetia.wps.go.main.ui.bookmark;

import android.os.AsyncTask;

public class BookmarkRecordTask {
    public int i;
    public AsyncTask asyncTask;

    public BookmarkRecordTask(int id, AsyncTask asyncTask) {
        this.asyncTask = asyncTask;
        this.i = id;
    }
}
