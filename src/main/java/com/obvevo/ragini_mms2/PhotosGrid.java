/*
 * Builds a photo album page from two requests. The first fetches a content list and takes the id
 * of its first entry, and the second fetches that entry's gallery images. The images are added to
 * layout_main in blocks of four: a single view, then a three-image view. Each image opens
 * RequestContentActivityAlbum at its own position and passes the whole list. All click handlers
 * share contentId, which is set before the second request.
 */
package com.obvevo.ragini_mms2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.obvevo.ragini_mms2.util.Constants;
import com.obvevo.ragini_mms2.util.Content;
import com.obvevo.ragini_mms2.util.GalaryData;
import com.obvevo.ragini_mms2.util.Util;

import java.util.List;

public class PhotosGrid extends RunSourceActivity implements Constants {

	private String contentId;
	private LinearLayout linearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		work();
	}

	private void work() {
		String photoUrl = Util.getUrl(
				getApplicationContext(),
				PHOTO_URL);
		// AQuery calls onResponse by name, so its public signature must match.
		aq.ajax(photoUrl, XmlDom.class, this, "onResponse");
	}

	public void onResponse(String url, XmlDom xml, AjaxStatus status) {
		List<Content> pageData = Util.getPageData(xml, aq);
		// When there is no content, no gallery request is made and nothing is laid out.
		if (pageData.isEmpty()) {
			return;
		}
		requestForGalaryImages(pageData);
	}

	private void requestForGalaryImages(List<Content> pageData) {
		// Only the first content entry is used, and its id is kept for the click intents.
		contentId = pageData.get(0).getContentId();
		String photoUrl = Util.getUrl(
				getApplicationContext(),
                GALARY_URL + pageData.get(0).getContentId() + "&");
		aq.ajax(photoUrl, XmlDom.class, this, "onGalaryResponse");
	}

	public void onGalaryResponse(String url, XmlDom xml, AjaxStatus status) {
		// The spinner is hidden as soon as the gallery reply arrives, whatever it holds.
		aq.id(R.id.grid_progressBar1).gone();
		
		final List<GalaryData> galaryData = Util.getGalaryData(xml,aq);
		// linearLayout must be set here before getView runs, because getView adds every row to it.
		linearLayout = (LinearLayout) findViewById(R.id.layout_main);
		
		// images are laid out in blocks of four: one single row plus a triple row
		int count = galaryData.size();
		// For example, 10 images give full blocks at index 0 and 4, then rem 2 adds singles for
		// items 8 and 9. With 7 images, one block is followed by a three-image view for items 4 to
		// 6.
		int loopCount = count / 4;
		int rem = count % 4;
		
		int index = 0;
		int i;
		for(i=0 ; i< loopCount ; i++){
			getView(galaryData, i, index,4);
			index += 4;
		}
		
		// When rem is 0 the switch matches no case, so nothing extra is added.
		getView(galaryData, i , index,rem);
		
	}

	/**
	 * total is the number of images left from index in this block. With 4, index goes into a
	 * single view and index+1 to index+3 go into a three-image view, so a three-image view always
	 * has three items.
	 */
	private void getView(List<GalaryData> galaryData, int i, int index,int total) {
		switch (total) {
		case 1:
			linearLayout.addView(getSingleView(index,i,galaryData));
			break;
		case 2:
			linearLayout.addView(getSingleView(index,i,galaryData));
			linearLayout.addView(getSingleView(index+1,i,galaryData));
			break;
		case 3:
			linearLayout.addView(getTrippleView(index,i,galaryData));
			break;
		case 4:
			linearLayout.addView(getSingleView(index,i,galaryData));
			linearLayout.addView(getTrippleView(index+1,i,galaryData));
			break;
		}
	}

	/**
	 * Reads items index, index+1 and index+2, which the callers guarantee exist. The first child
	 * shows an imageUrl1 image, and the two images in the nested second child use getSmallImage.
	 */
	private View getTrippleView(int index,int i,final List<GalaryData> galaryData) {
		LinearLayout inflate = (LinearLayout) getLayoutInflater().inflate(R.layout.triple_image,null);
		ImageView img_view = (ImageView) inflate.getChildAt(0);
		GalaryData gdata = galaryData.get(index);
		// The index is stored on the item and the item is set as the view tag, so each click
		// handler reads its position from the tapped view.
		gdata.setIndex(index);
		img_view.setTag(gdata);
		String imageUrl1 = Util.imageUrl1(gdata.getGalleryFileName(),getApplicationContext());
		Log.i("ImageUrl", imageUrl1);
		aq.id(img_view).image(imageUrl1).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getApplicationContext(), RequestContentActivityAlbum.class);
				GalaryData tag = (GalaryData) v.getTag();
				in.putExtra(CURR_INDEX, tag.getIndex());
				in.putExtra(CONTENT_ID, contentId);
				ImageDataHOlder Holder = new ImageDataHOlder();
				Holder.setGalaryData(galaryData);
				// The full list travels inside ImageDataHOlder, so the next screen gets every
				// image along with the tapped position in CURR_INDEX.
				in.putExtra(DATA, Holder);
				startActivity(in);
				
			}
		});
		LinearLayout container  = (LinearLayout) inflate.getChildAt(1);
		ImageView img_view1 = (ImageView) container.getChildAt(0);
		GalaryData gdata1 = galaryData.get(index+1);
		gdata1.setIndex(index+1);
		img_view1.setTag(gdata1);
		aq.id(img_view1).image((Util.getSmallImage(gdata1.getGalleryFileName(),getApplicationContext()))).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GalaryData tag = (GalaryData) v.getTag();
				Intent in = new Intent(getApplicationContext(), RequestContentActivityAlbum.class);
				in.putExtra(CURR_INDEX, tag.getIndex());
				in.putExtra(CONTENT_ID, contentId);
				ImageDataHOlder Holder = new ImageDataHOlder();
				Holder.setGalaryData(galaryData);
				in.putExtra(DATA, Holder);
				startActivity(in);
				
			}
		});
		ImageView img_view2 = (ImageView) container.getChildAt(1);
		GalaryData gdata2 = galaryData.get(index+2);
		gdata2.setIndex(index+2);
		img_view2.setTag(gdata2);
		aq.id(img_view2).image((Util.getSmallImage(gdata2.getGalleryFileName(),getApplicationContext()))).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GalaryData tag = (GalaryData) v.getTag();
				Intent in = new Intent(getApplicationContext(), RequestContentActivityAlbum.class);
				in.putExtra(CONTENT_ID, contentId);
				in.putExtra(CURR_INDEX, tag.getIndex());
				ImageDataHOlder Holder = new ImageDataHOlder();
				Holder.setGalaryData(galaryData);
				in.putExtra(DATA, Holder);
				startActivity(in);
				
			}
		});
		return inflate;
	}

	/**
	 * Inflates single_image, loads its first child with Util.imageUrl, and opens the album at this
	 * item's index when tapped.
	 */
	private View getSingleView(int index, int i, final List<GalaryData> galaryData) {
		LinearLayout inflate = (LinearLayout) getLayoutInflater().inflate(R.layout.single_image,null);
		ImageView img_view = (ImageView) inflate.getChildAt(0);
		GalaryData gdata = galaryData.get(index);
		gdata.setIndex(index);
		img_view.setTag(gdata);
		String imageUrl = Util.imageUrl(gdata.getGalleryFileName(), getApplicationContext());
		aq.id(img_view).image(imageUrl).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GalaryData tag2 = (GalaryData) v.getTag();
				Intent in = new Intent(getApplicationContext(), RequestContentActivityAlbum.class);
				in.putExtra(CONTENT_ID, contentId);
				in.putExtra(CURR_INDEX, tag2.getIndex());
				ImageDataHOlder Holder = new ImageDataHOlder();
				Holder.setGalaryData(galaryData);
				in.putExtra(DATA, Holder);
				startActivity(in);
			}
		});
		return inflate;
	}

	@Override
	public int getContainer() {
		return R.layout.galary_layout;
	}
}
