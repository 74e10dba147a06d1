/*
 * Shows the text loaded from the path given in the launching intent's "SCAN_CONTENT" extra, and
 * lets the user cancel or confirm. Back returns RESULT_CANCELED. Done loads the same path again,
 * hands any non-null text to FileUtility.commitToFile with one fixed target path, and returns
 * RESULT_OK. mFilePath is the only shared state; it is set in onCreate before either listener can
 * run.
 */
package com.zenvetia.wps.go.main.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.define.Const;
import com.zenvetia.wps.go.main.utility.FileUtility;

import java.io.IOException;

public class PreviewActivity extends Activity {

    /**
     * Starts empty, but becomes null if the intent has no "SCAN_CONTENT" extra, since
     * getStringExtra returns null for a missing key; it is passed to onLoad unchecked.
     */
    private String mFilePath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview);

        if (getIntent() != null) {
            mFilePath = getIntent().getStringExtra("SCAN_CONTENT");
        }

        ImageButton mBackButton = (ImageButton) findViewById(R.id.about_back_button);
        if (null != mBackButton) {
            mBackButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    PreviewActivity.this.finish();
                }
            });
        }

        LinearLayout mDoneButton = (LinearLayout) findViewById(R.id.ll_btn_done);
        if (null != mDoneButton) {
            mDoneButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The target is the same auto_store.txt path on every confirm.
                        String lastSavePath = Const.TEXT_DIR + "auto_store" + ".txt";
                        // The file is read again at click time instead of reusing the displayed
                        // text.
                        String contents = FileUtility.onLoad(PreviewActivity.this, mFilePath);
                        // A null load skips the write, but the result is still RESULT_OK.
                        if (null != contents) {
                            FileUtility.commitToFile(lastSavePath, contents);
                        }
                    } catch (IOException e) {
                        // A failed load or write is only logged, and the activity still finishes
                        // with RESULT_OK.
                        e.printStackTrace();
                    }
                    setResult(RESULT_OK);
                    PreviewActivity.this.finish();
                }
            });
        }

        String contents = FileUtility.onLoad(PreviewActivity.this, mFilePath);

        TextView mContentText = (TextView) findViewById(R.id.preview_content);
        // On a null load the TextView keeps whatever text the layout gives it.
        if (null != contents) {
            mContentText.setText(contents);
        }
    }
}
