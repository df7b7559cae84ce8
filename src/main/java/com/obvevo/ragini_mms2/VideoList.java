/*
 * Loads a list of videos as XML and shows each one with its title, thumbnail, share button and
 * play button. createListFromURL starts the request and videoResponse receives it, after which
 * setVideoData binds the parsed list to the list view. Play fetches the details for that item's
 * content id, and playVideoResonse opens the returned file URL with ACTION_VIEW. AQuery looks up
 * both callbacks by their string names, so their names and parameter lists must match those
 * strings.
 */
package com.obvevo.ragini_mms2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.obvevo.ragini_mms2.util.Constants;
import com.obvevo.ragini_mms2.util.Content;
import com.obvevo.ragini_mms2.util.Util;
import com.obvevo.ragini_mms2.util.VideoInfo;

import java.util.List;

public class VideoList extends RunSourceActivity{
	/**
	 * This single AQuery is pointed at each row in turn by recycle while rows are bound.
	 */
	protected AQuery aq1;
	private List<Content> videoData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createListFromURL();
		aq=new AQuery(this);
		aq1 = new AQuery(this);

		//Advt.....
		LinearLayout b = (LinearLayout) aq.id(R.id.v_mobFoxView1).getView();
		Util.showAd(b, this) ;
	}

	@Override
	public int getContainer() {
		return R.layout.video_list;
	}

	private void createListFromURL() {

		String videoURL = Util.getUrl(getApplicationContext(), Constants.VIDEO_URL);

		// The progress bar shows while the request runs. The parsed XmlDom is delivered to
		// videoResponse.
		aq.progress(R.id.progressBar1).ajax(videoURL, XmlDom.class, this, "videoResponse");

	}

	/**
	 * This Callback function will load the video data.
	 */
	public void videoResponse(String url, XmlDom xml, AjaxStatus status) {

		// Util.getVideoData turns the XML into Content items, and the list is kept in videoData.
		videoData = Util.getVideoData(xml, aq, "667");

		setVideoData(videoData);

	}

	private void setVideoData(List<Content> data) {
		
	ArrayAdapter<Content> adaptor = new ArrayAdapter<Content>(getApplicationContext(), R.layout.video_add_list, data) {

		public View getView(final int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call, so each row's listeners capture only their
			// own item.
			convertView = getLayoutInflater().inflate(R.layout.video_add_list, null);

			final Content item = getItem(position);

			aq1 = aq1.recycle(convertView);

			aq1.id(R.id.text1).text(item.getTitle());

			aq1.id(R.id.btnShare_main).clicked(new  View.OnClickListener(){

				public void onClick(View v) {

					// Sharing passes the same thumbnail URL that is shown in the row below.
					upload(Util.imageUrl(item.getUrl(), getApplicationContext()));

				}});
			aq1.id(R.id.btn_videoPlay).clicked(new  View.OnClickListener(){

				public void onClick(View v) {

					playNow(item);
				}});
			aq1.id(R.id.v_MainImage).image(Util.imageUrl(item.getUrl(), getApplicationContext()));

			return convertView;
		}
	};
aq.id(R.id.listView1).adapter(adaptor);
	}
	
	
	private void playNow(Content content) {
		// For content id 42 this builds "ContentDetails?PId=19&CFlag=0&CId=42&" before Util.getUrl
		// processes it.
		String url = Util.getUrl(getApplicationContext(), Constants.VIDEO_CONTENT+content.getContentId()+"&");
		aq.ajax(url, XmlDom.class, this, "playVideoResonse");
		}

	public void playVideoResonse(String url,XmlDom dom,AjaxStatus ajaxStatus){
		
		VideoInfo videoInfo=Util.getVideoInfo(dom);

		// A player is launched only when the details include an upload file. ACTION_VIEW lets the
		// system choose an app for the URI.
		if(videoInfo.getUploadFile() !=null){
		Uri uri=Uri.parse(videoInfo.getUploadFile());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);

		}
	}

}
