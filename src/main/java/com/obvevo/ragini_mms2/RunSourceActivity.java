/*
 * Content screens extend this class. onCreate asks the subclass which layout to show. upload sends
 * a link as plain text through the system chooser titled Share.
 */
package com.obvevo.ragini_mms2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;

import com.androidquery.AQuery;

/**
 * Base of the content screens: sets the layout that getContainer names and the AQuery that binds it.
 */
public abstract class RunSourceActivity extends Activity {

	protected AQuery aq;
	protected Typeface typeface = Typeface.DEFAULT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContainer());
		// This is built after setContentView, so lookups by id through aq find the views of that
		// layout.
		aq = new AQuery(this);
	}

	public abstract int getContainer();

	/**
	 * Shares the given link through the apps that send text.
	 */
	public void upload(String url) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, url);
		startActivity(Intent.createChooser(share, "Share"));
	}
}
