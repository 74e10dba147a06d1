/*
 * Shows a privacy policy page in a WebView, choosing a language-specific page from the country of
 * the current configuration locale. onCreate builds mUrl as a base path plus one page suffix.
 * onDestroy first detaches drawables and child views under the help layout, then destroys the
 * WebView.
 */
package com.zenvetia.wps.go.main.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.zenvetia.wps.go.R;

public class PrivacyPolicyActivity extends Activity
{
	private WebView mWebView = null;
	private String mUrl = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        setContentView(R.layout.privacy_policy);

        ImageButton mBackButton = (ImageButton) findViewById(R.id.about_back_button);
        if (null != mBackButton) {
            mBackButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        mWebView = (WebView) findViewById(R.id.privacy_policy_ime_help_view);

        mUrl = "http://docs.example/public/Download/manual/EULA";
        // getCountry gives the region code, such as "TW", or an empty string when the locale has
        // no region; an empty code takes the final else.
        String countryIso = getResources().getConfiguration().locale.getCountry();

        // compareToIgnoreCase returning 0 means the strings match ignoring case, so "tw" and "TW"
        // both pick the traditional Chinese page.
        if (countryIso.compareToIgnoreCase("CN") == 0)
        {
            mUrl += "/EULA_Privacy_Policy_SC.htm";
        }
        else if (countryIso.compareToIgnoreCase("TW") == 0 ||
                countryIso.compareToIgnoreCase("HK") == 0)
        {
            mUrl += "/EULA_Privacy_Policy_TC.htm";
        }
        else if (countryIso.compareToIgnoreCase("JA") == 0 ||
                countryIso.compareToIgnoreCase("JP") == 0 ||
                countryIso.compareToIgnoreCase("JAP") == 0)
        {
            mUrl += "/EULA_Privacy_Policy_ENG.htm";
        }
        else
        {
            mUrl += "/EULA_Privacy_Policy_ENG.htm";
        }

        mWebView.loadUrl(mUrl);
	}

	@Override
	protected void onDestroy()
	{
		// Unbinding runs before super.onDestroy, while the view tree is still attached to the
		// activity.
		unbindDrawables(findViewById(R.id.help_relative_layout));
		super.onDestroy();
		// The WebView is destroyed after the tree is detached, then nulled so it is not used
		// again.
		if(mWebView != null)
		{
			mWebView.destroy();
			mWebView = null;
		}
	}

	/**
	 * Walks the tree depth first. Each background's callback is cleared so the drawable no longer
	 * points at its view, and each ViewGroup's children are handled before the group empties
	 * itself.
	 */
	private void unbindDrawables(View view)
	{
		if (view == null)
			return;

		if (view.getBackground() != null)
			view.getBackground().setCallback(null);

		if (view instanceof ViewGroup && !(view instanceof AdapterView))   //AdapterView cannot be removeAllViews()
		{
			// Children are visited before removeAllViews, because once they are removed
			// getChildCount is 0.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				unbindDrawables(((ViewGroup) view).getChildAt(i));

			((ViewGroup) view).removeAllViews();
		}
	}
}
