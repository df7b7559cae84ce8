/*
 * Home screen that opens the photo grid, the video list or the film screen from three buttons. It
 * first warns when there is no network.
 */
package com.obvevo.ragini_mms2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.obvevo.ragini_mms2.util.Constants;
import com.obvevo.ragini_mms2.util.Util;

public class MainActivity extends Activity implements Constants{

	private AQuery aq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Only a dialog is shown here, and the buttons are still wired up afterwards.
		if(!Util.isInternetAvailable(this)){
			Util.showNetworkDialog(this);
		}
		
		aq = new AQuery(this);
		// Handlers are bound by method name, so each one must stay public and take a single View.
		aq.id(R.id.btnImage).clicked(this, "photoClick");
		aq.id(R.id.btnVideo).clicked(this, "videoClick");
		aq.id(R.id.btnFilm1).clicked(this, "filmClick");
		
	}
	
	public void photoClick(View view){
		Intent in = new Intent(getApplicationContext(), PhotosGrid.class);
		startActivity(in);
		
	}

	public void videoClick(View view){
		Intent in = new Intent(getApplicationContext(), VideoList.class);
		startActivity(in);
		
		// Opening the video list also stops PlayerService.
		Intent intent = new Intent(getApplicationContext(), PlayerService.class);
		stopService(intent);
	}
	
	public void filmClick(View view){
		Intent in = new Intent(getApplicationContext(), Film.class);
		startActivity(in);
	}
}
