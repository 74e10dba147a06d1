/*
 * Lets the user choose one of two pen kinds and returns the choice to the caller as the int extra
 * "SCAN_PEN_KIND" with RESULT_OK. Tapping ll_wps_go opens a confirm dialog, and only its positive
 * button returns kind 1. Tapping ll_wps_x returns kind 0 at once. Back returns RESULT_CANCELED
 * with no intent. The logo image depends on the default time zone ID.
 */
package com.zenvetia.wps.go.main.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenvetia.wps.go.R;

import java.util.TimeZone;

public class SelectPenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_pen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageButton mBackButton = findViewById(R.id.select_back_button);
        if (null != mBackButton) {
            mBackButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // No intent is attached, so the caller gets no "SCAN_PEN_KIND" value on
                    // cancel.
                    setResult(RESULT_CANCELED);
                    SelectPenActivity.this.finish();
                }
            });
        }

        RelativeLayout layout = findViewById(R.id.ll_wps_go);
        if(null != layout){
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SelectPenActivity.this);
                    // The back key and taps outside do not close the dialog; only its two buttons
                    // do.
                    builder.setCancelable(false);
                    builder.setView(R.layout.dialog_select_pen_tip);
                    builder.setPositiveButton(R.string.Com_connect_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent returnIntent = new Intent();
                            // Kind 1 marks the option confirmed through this dialog; the caller
                            // reads this extra from the result intent.
                            returnIntent.putExtra("SCAN_PEN_KIND", 1);
                            setResult(RESULT_OK, returnIntent);
                            SelectPenActivity.this.finish();
                        }
                    });
                    builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The negative button only closes the dialog; the activity stays open
                            // and no result is set.
                            dialog.dismiss();
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }

        ImageView logo = findViewById(R.id.ll_wps_go_logo);
        if(null!= logo) {
            // The null check guards contains. A zone ID such as "Asia/Shanghai" selects
            // img_wps_go_08, while any other ID, for example "Europe/Paris", selects
            // img_wps_go_07.
            if (TimeZone.getDefault().getID() != null && TimeZone.getDefault().getID().contains("Shanghai")) {
                logo.setImageResource(R.drawable.img_wps_go_08);
            } else {
                logo.setImageResource(R.drawable.img_wps_go_07);
            }
        }

        RelativeLayout layoutX = findViewById(R.id.ll_wps_x);
        if(null != layoutX){
            layoutX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent returnIntent = new Intent();
                    // Kind 0 is returned with no confirm step, unlike kind 1.
                    returnIntent.putExtra("SCAN_PEN_KIND", 0);
                    setResult(RESULT_OK, returnIntent);
                    SelectPenActivity.this.finish();
                }
            });
        }
    }
}
