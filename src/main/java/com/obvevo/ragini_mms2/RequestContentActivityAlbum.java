/*
 * Shows an album of gallery images in a swipeable gallery, opening on the item whose index came in
 * the intent, and lets the user save the selected image or share a link to the album. onCreate
 * reads the album list, start index and content id from the intent, then setData binds the list to
 * the gallery through an adapter. Each row loads its image through AQuery with caching on.
 * downloadBitmap later reads that cached image back by the same URL and writes it to external
 * storage. The share action is available only when the album has at least one item.
 */
package com.obvevo.ragini_mms2;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.obvevo.ragini_mms2.util.Constants;
import com.obvevo.ragini_mms2.util.GalaryData;
import com.obvevo.ragini_mms2.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

public class RequestContentActivityAlbum extends RunSourceActivity implements Constants{

	/**
	 * Album items set once in onCreate and shared by the adapter, downloadBitmap and share.
	 */
	private List<GalaryData> galaryData;
	/**
	 * Index to select when the gallery first appears; 0 when the intent has no CURR_INDEX extra.
	 */
	protected int pos;
	protected AQuery listAq;
	private String contenId;
	@Override
	public int getContainer() {
		return R.layout.request_content_activity_album;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listAq = new AQuery(this);
		// The intent must carry an ImageDataHOlder under DATA, because the album list is taken
		// from it.
		ImageDataHOlder holder=(ImageDataHOlder)getIntent().getSerializableExtra(DATA);
		galaryData=holder.getGalaryData();
		pos =getIntent().getIntExtra(CURR_INDEX, 0);
		contenId=getIntent().getStringExtra(CONTENT_ID);
		setData();
		
		//Advt.....
		LinearLayout b = (LinearLayout) aq.id(R.id.mobFoxView1).getView();
		Util.showAd(b, this) ;
		
		aq.id(R.id.subheader);
		AQuery download = aq.id(R.id.downloadButton);
		// AQuery finds the handler by name through reflection, so downloadBitmap must stay public
		// and take a single View.
		download.clicked(this, "downloadBitmap");
	}
	public void downloadBitmap(View v) {
		if (galaryData != null && galaryData.size() > 0) {

			// Saves the item at the gallery's current position, not at the start index held in
			// pos.
			GalaryData galaryData2 = galaryData.get(aq.id(R.id.galleryAlbum).getSelectedItemPosition());
			String url = Util.getBigImage(
					galaryData2.getGalleryFileName(), getApplicationContext());

			// This is the same URL that getView loaded with caching on, so a bitmap is found only
			// after that image has been fetched. If it is null, nothing is saved and no toast
			// appears.
			Bitmap bitmap = aq.id(R.id.content_image).getCachedImage(url);

			if (bitmap != null) {
				String root = Environment.getExternalStorageDirectory()
						.toString();

				File logFile = new File(root + "/RaginiMMS2");
				if (!logFile.exists()) {
					if (!logFile.mkdirs()) {
						logFile.mkdirs();
					}
				}
				// The current time in milliseconds gives each save its own file name, so earlier
				// saves are not overwritten.
				File file = new File(root + "/RaginiMMS2",
						"Image" + System.currentTimeMillis() + ".jpg");
				OutputStream out = null;
				try {
					out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
					out.close();
					// Registering the file with MediaStore makes it appear in gallery apps. A
					// failure here also ends in the error toast.
					MediaStore.Images.Media.insertImage(getContentResolver(),
							file.getAbsolutePath(), file.getName(),
							file.getName());

				} catch (Exception e) {
					// The inner catch also absorbs the case where the stream never opened.
					try {
						out.close();
					} catch (Exception closed) {
					}
					Toast toast = Toast.makeText(getApplicationContext(),
							"Image can not be saved. ", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					e.printStackTrace();
					// Returning here keeps the success toast from showing after a failure.
					return;
				}
				Toast toast = Toast.makeText(getApplicationContext(),
						"Image saved in Gallery. ", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}
	public void share(View v) {

		if (galaryData != null && galaryData.size() > 0) {
			// The content id is appended to the share link; for example, id 42 gives
			// "...detaildesc?conID=42".
			String url = SHARE_URL + contenId;
			super.upload(url);
		}
	}
	
	private void setData() {
		AQuery listAquery = new AQuery(this);
		  ArrayAdapter<GalaryData> adapter =new ArrayAdapter<GalaryData>(getApplicationContext(), R.layout.request_content_album_item, galaryData){
			   
			// A recycled row view is reused, and a new one is inflated only when none is offered.
			public View getView(final int position, View convertView, ViewGroup parent){
				AQuery cAquery;
				 if(convertView == null){
		        		convertView = getLayoutInflater().inflate(R.layout.request_content_album_item, parent, false);
		        	}
			
					  GalaryData data =getItem(position);
					  cAquery =listAquery.recycle(convertView);
					
					String strImageUrl = Util.getBigImage(data.getGalleryFileName(), getApplicationContext());
					 System.out.println(">>>>>>>>>"+strImageUrl);
					 // The two flags turn on the memory and file caches, which downloadBitmap
					 // reads from later.
					 cAquery.id(R.id.content_image).image(strImageUrl, true, true); 
				
					 // The first row hides its previous arrow and the last row hides its next
					 // arrow. A one-item album hides both. A recycled row shows both again first.
					 cAquery.id(R.id.arrow_prev).visible();
					 cAquery.id(R.id.arrow_next).visible();
					 if(position ==0 ){
							cAquery.id(R.id.arrow_prev).invisible();
							if(galaryData.size() ==1){
								cAquery.id(R.id.arrow_next).invisible();
							}
						} else if (position == (galaryData.size()-1)){
							cAquery.id(R.id.arrow_next).invisible();
						}

				return convertView;
			}
		};
		
		// The share button stays in its layout state unless the album has items.
		if(galaryData.size() > 0) {	
			
			AQuery share = aq.id(R.id.btnShare);
			share.visible();
		}
		
		// The selection must be set after the adapter so that the gallery opens on the item chosen
		// earlier.
		aq.id(R.id.galleryAlbum).adapter(adapter).setSelection(pos);
		
		// The list is already in memory, so the progress bar is hidden without waiting on any
		// request.
		aq.id(R.id.progressBar1).invisible();
	}
	
}
