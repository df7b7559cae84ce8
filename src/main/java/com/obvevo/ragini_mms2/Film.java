/*
 * Shows a swipeable gallery of film entries fetched as XML, each page with a title, a scrollable
 * long description and a large banner, plus an ad view. onCreate sizes the text area and starts
 * the request in work. AQuery then calls onResponse by name, which stores the parsed list in
 * pageData, builds the gallery adapter in setData and shows the share button. share reads pageData
 * later, so it depends on onResponse having filled it first.
 */
package com.obvevo.ragini_mms2;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.obvevo.ragini_mms2.util.Constants;
import com.obvevo.ragini_mms2.util.Content;
import com.obvevo.ragini_mms2.util.Util;

import java.util.List;

public class Film extends RunSourceActivity implements Constants{

	protected AQuery listAq;
	private List<Content> pageData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listAq = new AQuery(this);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// The text layout gets half the screen width, so a display 1080 px wide gives 540 px.
		int width = displaymetrics.widthPixels;
		aq.id(R.id.textlayout).width(width /2);
		
		aq.id(R.id.subheader);
		
		work();
		
		LinearLayout viewLayout = (LinearLayout) aq.id(R.id.f_mobFoxView1).getView();
		Util.showAd(viewLayout,this);
	}

	private void work() {
		String url = Util.getUrl(getApplicationContext(), 
				FILM_URL);
		// AQuery finds the callback by the method name string, so onResponse must stay public with
		// this (String, XmlDom, AjaxStatus) signature. progressBar1 is shown while the request
		// runs.
		aq.progress(R.id.progressBar1).ajax(url, XmlDom.class, this, "onResponse");
	}
	
	public void share(View view){
		Gallery gallery = aq.id(R.id.film_gallery).getGallery();
		// The selected position indexes pageData directly, because the gallery adapter is backed
		// by that same list.
		int position = gallery.getSelectedItemPosition();
		Content pc = pageData.get(position);
		super.upload("http://m.contentportal.example/detail/detaildesc?conID="+pc.getContentId());
	}
	
	public void onResponse(String url,XmlDom xml,AjaxStatus status) {
		pageData = Util.getPageData(xml, aq);
		// An empty result sets no adapter and leaves the share button untouched.
		if(pageData.size()>0){
			setData();
			aq.id(R.id.btnShare).visible();
		}
	}

	private void setData() {
		final AQuery listAquery = new AQuery(this);

		ArrayAdapter<Content> adapter = new ArrayAdapter<Content>(getApplicationContext(), R.layout.film_item, pageData) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.film_item, parent, false);
				}

				Content product = getItem(position);

				AQuery aq = listAquery.recycle(view);
				
				// hide the navigation arrows at the ends of the list
				if(position==0){
					aq.id(R.id.arrow_prev).gone();
					if(pageData.size()==1){
						aq.id(R.id.arrow_next).gone();
					}
				}else if(position==pageData.size()-1){
					aq.id(R.id.arrow_next).gone();
				}
				
				aq.id(R.id.heading).text(Html.fromHtml(product.getTitle()));
                  
				aq.id(R.id.textFilm).text(Html.fromHtml(product.getLongDesc()))
				.getTextView().setMovementMethod(new ScrollingMovementMethod());

				aq.id(R.id.filmBanner).image(
						Util.getBigImage(product.getUrl(),
								getApplicationContext()));
				return view;
			}
		};
		aq.id(R.id.film_gallery).adapter(adapter);
		 
	}

	@Override
	public int getContainer() {
		return R.layout.film;
	}
}
