/*
 * Shows the about screen: the back button closes the activity, and three text views are filled
 * from format strings with the package's version name and with the build time and build year from
 * TimeUtility.
 */
package com.zenvetia.wps.go.main.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.utility.TimeUtility;

/**
 * About page from the drawer: the app name, its version, build date and copyright year.
 */
public class AboutActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);

		ImageButton mBackButton = (ImageButton) findViewById(R.id.about_back_button);
		// Back only finishes the activity; no result is returned to the caller.
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Stays empty if the package lookup fails, so the version line still shows, with a blank
		// version.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		((TextView) findViewById(R.id.about_version_text)).setText(getString(R.string.about_version, versionName));
		((TextView) findViewById(R.id.about_build_text)).setText(getString(R.string.about_build_time, TimeUtility.getBuildTime()));
		((TextView) findViewById(R.id.about_copyright_text)).setText(getString(R.string.about_copyright, TimeUtility.getBuildYear()));
	}
}
