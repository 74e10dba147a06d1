package com.zenvetia.wps.go.main.ui.record;

import android.os.AsyncTask;

/**
 * This module is for bookmark page task control.
 */
public class BookmarkRecordTask {

	public AsyncTask asyncTask;
	/**
	 * Index given at construction, stored alongside the task it belongs to.
	 */
	public int i;

	/**
	 * Constructor
	 */
	public BookmarkRecordTask(int index, AsyncTask asyncTask) {
		this.asyncTask = asyncTask;
		this.i = index;
	}
}
