/*
 * Static helpers shared by the app's screens: device checks (tablet layout, network, whether
 * PlayerService runs), a banner ad, the exit dialog, request URLs that carry the device's
 * identity, and parsers that turn the service's XML replies into RingtonesMusic, VideoInfo,
 * Content and GalaryData objects. A caller builds a URL with getUrl or getMusicUrl, fetches it
 * elsewhere, then hands the resulting XmlDom to one of the parsers. The parsers read fixed element
 * names and keep no state between calls. The image helpers rewrite a file URL into a sized
 * variant, choosing the size through isTablet.
 */
package com.obvevo.ragini_mms2.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.util.XmlDom;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.obvevo.ragini_mms2.PlayerService;
import com.obvevo.ragini_mms2.R;

import java.util.ArrayList;
import java.util.List;

public class Util implements Constants {

	/**
	 * Reads the isTablet boolean resource, so the answer follows the resource qualifiers of the
	 * current configuration; any failure to read it is swallowed and reported as false.
	 */
	public static boolean isTablet(Context context) {

		boolean isTablet = false;
		try {
			isTablet = context.getResources().getBoolean(R.bool.isTablet);

		} catch (Exception e) {
		}
		return isTablet;
	}

	/**
	 * Does nothing when the container is null; otherwise adds a centred banner for MY_AD_UNIT_ID
	 * and starts loading it with a default request.
	 */
	public static void showAd(LinearLayout view, Activity context) {
		if (view != null) {
			AdView adView = new AdView(context, AdSize.BANNER, MY_AD_UNIT_ID);
			adView.setGravity(Gravity.CENTER);
			view.addView(adView);
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
		}
	}

	public static boolean isMyServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE keeps the running-service list uncapped, so PlayerService is found
		// however many services run; a match is by fully qualified class name only.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (PlayerService.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isUnderDevelopMent() {
		return false;
	}

	/**
	 * True only when the Wi-Fi or mobile network reports connected; other network types are not
	 * checked, so a device online through anything else reads as offline.
	 */
	public static boolean isInternetAvailable(Context context) {
		ConnectivityManager connec = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);
		boolean isInternetAvailable;
		NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		NetworkInfo mobile = connec
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// either network type can be absent on a device
		if ((wifi != null && wifi.isConnected())
				|| (mobile != null && mobile.isConnected())) {
			isInternetAvailable = true;
		} else {
			isInternetAvailable = false;
		}

		return isInternetAvailable;

	}

	public static void showNetworkDialog(final Context context) {

		// One listener serves both buttons: "Yes" ends the whole process with System.exit(0),
		// while "No" does nothing here and the dialog simply closes.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					System.exit(0);
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String NoInternet = "No internet connectivity available. Please connect to a internet network and try again.\n"
				+ "Do you want to exit ?";
		builder.setMessage(NoInternet)
				.setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();

	}

	/**
	 * Collects every ContentData element in the reply into one RingtonesMusic each; with none the
	 * result is an empty list, never null.
	 */
	public static List<RingtonesMusic> getAllRingtonesList(XmlDom xml) {

		List<RingtonesMusic> bList = new ArrayList<RingtonesMusic>();
		List<XmlDom> entries = xml.tags("ContentData");
		if (entries.size() > 0) {
			for (XmlDom entryxml : entries) {
				bList.add(Util.getRingtoneInfo(entryxml));
			}
			return bList;

		} else {
			return bList;
		}
	}

	/** for getting ringtone data **/
	private static RingtonesMusic getRingtoneInfo(XmlDom xml) {
		RingtonesMusic music = new RingtonesMusic();
		music.setAlbumName(xml.tags("AlbumName").get(0).text());
		music.setArtist(xml.tags("Artist").get(0).text());
		music.setCommentCount(xml.tags("CommentCount").get(0).text());
		music.setContentId(xml.tags("ContentId").get(0).text());
		music.setContentTitle(xml.tags("ContentTitle").get(0).text());
		music.setContentType(xml.tags("ContentType").get(0).text());
		music.setDownloadURL(xml.tags("DownloadURL").get(0).text());
		music.setDpId(xml.tags("DPID").get(0).text());
		music.setDpPrice(xml.tags("DPPrice").get(0).text());
		music.setDuration(xml.tags("Size").get(0).text());
		music.setEmbedURL(xml.tags("EmbedURL").get(0).text());
		music.setGenre(xml.tags("Genre").get(0).text());
		music.setHttpUrl(xml.tags("HttpUrl").get(0).text());
		music.setMediaId(xml.tags("MediaId").get(0).text());
		music.setMusicCompany(xml.tags("MusicCompany").get(0).text());
		music.setRating(xml.tags("Rating").get(0).text());
		music.setReleaseDate(xml.tags("ReleaseDate").get(0).text());
		music.setRtspUrl(xml.tags("RtspUrl").get(0).text());
		music.setSpId(xml.tags("SPID").get(0).text());
		music.setSpName(xml.tags("SPName").get(0).text());
		music.setSpPrice(xml.tags("SPPrice").get(0).text());
		music.setThumbnailURL(xml.tags("ThumbnailURL").get(0).text());
		music.setViews(xml.tags("Views").get(0).text());
		return music;
	}

	/**
	 * Like getRingtoneInfo, each element must be present or get(0) throws; the web thumbnail field
	 * is filled from MobThumbNail.
	 */
	public static VideoInfo getVideoInfo(XmlDom xml) {
		VideoInfo info = new VideoInfo();
		info.setContentId(xml.tags("ContentId").get(0).text());
		info.setContentType(xml.tags("ContentType").get(0).text());
		info.setLangCode(xml.tags("LangCode").get(0).text());
		info.setContentTitle(xml.tags("ContentTitle").get(0).text());
		info.setContentShortDesc(xml.tags("ContentShortDesc").get(0).text());
		info.setContentLongDesc(xml.tags("ContentLongDesc").get(0).text());
		info.setWebThumbNailUrl(xml.tags("MobThumbNail").get(0).text());
		info.setCommentCount(xml.tags("CommentCount").get(0).text());
		info.setRate(xml.tags("Rating").get(0).text());
		info.setViews(xml.tags("Views").get(0).text());
		info.setUploadFile(xml.tags("UploadFile").get(0).text());

		return info;
	}

	/**
	 * Uses the line number when the telephony service reports one, else the subscriber id. The
	 * given url must already end in "?" or "&", since the parameters are appended directly, e.g.
	 * "x?" becomes "x?DeviceId=…&Msisdn=…&Make=Android:…&Model=…&apikey=…".
	 */
	public static String getMusicUrl(Context context, String url) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String msidn = null;
		if (tm.getLine1Number() != null) {
			msidn = tm.getLine1Number();
		} else {
			msidn = tm.getSubscriberId();
		}

		String DEVICE_ID = tm.getDeviceId();
		String Make = Build.MANUFACTURER;
		String Model = Build.MODEL;
		String finalUrl = url + "DeviceId=" + Uri.encode(DEVICE_ID) + "&Msisdn=" + Uri.encode(msidn)
				+ "&Make=Android:" + Uri.encode(Make) + "&Model=" + Uri.encode(Model)
				+ "&apikey=YOUR_API_KEY";
		return finalUrl;
	}

	/**
	 * Same parameters as getMusicUrl, but the given url is a path-and-query start placed after the
	 * fixed service base, so it too must end in "?" or "&".
	 */
	public static String getUrl(Context context, String url) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String msidn = null;
		if (tm.getLine1Number() != null) {
			msidn = tm.getLine1Number();
		} else {
			msidn = tm.getSubscriberId();
		}

		String DEVICE_ID = tm.getDeviceId();
		String Make = Build.MANUFACTURER;
		String Model = Build.MODEL;
		String finalUrl = "https://api.content.example/mobsvc/MobSF.svc/xmlservice/"
				+ url + "DeviceId=" + Uri.encode(DEVICE_ID) + "&Msisdn=" + Uri.encode(msidn)
				+ "&Make=Android:" + Uri.encode(Make) + "&Model=" + Uri.encode(Model)
				+ "&apikey=YOUR_API_KEY";
		return finalUrl;
	}

	/**
	 * Walks the first CategoryData to Category, then SectionData, and picks Section elements whose
	 * SectionId attribute equals id; only the first match's contentData/Content children are
	 * converted. No CategoryData or no matching section yields an empty list.
	 */
	public static List<Content> getVideoData(XmlDom xml, AQuery aq, String id) {
		List<XmlDom> entries = null;
		List<Content> bList = new ArrayList<Content>();

		List<XmlDom> es = xml.tags("CategoryData");
		if (es.size() > 0) {
			List<XmlDom> es1 = es.get(0).child("Category")
					.child("SectionData").tags("Section", "SectionId", id);
			if (es1.size() > 0) {
				entries = es1.get(0).child("contentData")
						.children("Content");
			}
		}
		if (entries != null) {
			for (XmlDom entryxml : entries) {
				bList.add(convertPhotoStory(entryxml));
			}
		}
		return bList;

	}

	/**
	 * Same walk as getVideoData but takes the first Section regardless of its id.
	 */
	public static List<Content> getPageData(XmlDom xml, AQuery aq) {

		List<XmlDom> entries = null;
		List<Content> bList = new ArrayList<Content>();
		List<XmlDom> es = xml.tags("CategoryData");
		if (es.size() > 0) {
			List<XmlDom> es1 = es.get(0).child("Category")
					.child("SectionData").tags("Section");
			if (es1.size() > 0) {
				entries = es1.get(0).child("contentData")
						.children("Content");

			}
		} else {

			return bList;
		}

		if (entries != null) {

			for (XmlDom entryxml : entries) {
				bList.add(convertPhotoStory(entryxml));
			}

		}
		return bList;
	}

	/**
	 * The url must contain a dot. The text before the last dot gets a size suffix and the last
	 * dot-separated piece is kept as the extension, e.g. "p/a.jpg" on a phone gives
	 * "p/a_549X305.jpg" and on a tablet "p/a_1080X600.jpg".
	 */
	public static String imageUrl(String url, Context context) {
		String imgNameOnlyStr = url.substring(0, (url.lastIndexOf(".")));
		String[] extn = url.split("\\.");
		int pro = extn.length;
		return imgNameOnlyStr + "_" + (isTablet(context)?"1080X600":"549X305") + "." + extn[pro - 1];
	}
	
	/**
	 * Same rewrite as imageUrl with 640X800 for tablets and 300X300 otherwise, e.g. "a.png" on a
	 * phone gives "a_300X300.png".
	 */
	public static String imageUrl1(String url, Context context) {
		String imgNameOnlyStr = url.substring(0, (url.lastIndexOf(".")));
		String[] extn = url.split("\\.");
		int pro = extn.length;
		return imgNameOnlyStr + "_" + (isTablet(context)?"640X800":"300X300") + "." + extn[pro - 1];
	}
	
	/**
	 * Always the 320X400 variant, whatever the device.
	 */
	public static String getSideImage(String url) {
		String imgNameOnlyStr = url.substring(0, (url.lastIndexOf(".")));
		String[] extn = url.split("\\.");
		int pro = extn.length;
		return imgNameOnlyStr + "_" + "320X400" + "." + extn[pro - 1];
	}

	/**
	 * Always the 480X600 variant; the context does not change the result.
	 */
	public static String getBigImage(String url, Context context) {
		String imgNameOnlyStr = url.substring(0, (url.lastIndexOf(".")));
		String[] extn = url.split("\\.");
		int pro = extn.length;
		return imgNameOnlyStr + "_" + "480X600" + "." + extn[pro - 1];
	}

	/**
	 * Same rewrite with 549X305 on tablets and 324X180 otherwise.
	 */
	public static String getSmallImage(String url, Context context) {
		String imgNameOnlyStr = url.substring(0, (url.lastIndexOf(".")));
		String[] extn = url.split("\\.");
		int pro = extn.length;
		return imgNameOnlyStr + "_" + (isTablet(context) ? "549X305" : "324X180")
				+ "." + extn[pro - 1];
	}

	/**
	 * Reads direct children of one Content element; apart from the long description, each child
	 * must exist for the conversion to complete.
	 */
	private static Content convertPhotoStory(XmlDom xml) {
		Content content = new Content();
		content.setMobileUrl(xml.child("MobileThumbnail").text());
		content.setContentTitle(xml.child("ContentTitle").text());
		content.setShortdesc(xml.child("ContentShortDesc").text());
		// A failure here leaves only the long description unset, and the remaining fields are
		// still filled.
		try {
			content.setLongdesc(xml.child("ContentLongDesc").text());
		} catch (Exception e) {
			// long description is optional
		}
		content.setContentType(xml.child("ContentType").text());
		content.setContentId(xml.child("ContentId").text());
		content.setViews(xml.child("Views").text());
		content.setRating(xml.child("Rating").text());
		return content;
	}

	/**
	 * Converts the Gallery children of the first GalleryData element; without one the list is
	 * empty.
	 */
	public static List<GalaryData> getGalaryData(XmlDom xml, AQuery aq) {
		List<XmlDom> entries = null;
		List<GalaryData> bList = new ArrayList<GalaryData>();
		List<XmlDom> es = xml.tags("GalleryData");
		if (es.size() > 0) {
			entries = es.get(0).children("Gallery");
		}
		if (entries != null) {
			for (XmlDom entryxml : entries) {
				bList.add(getGalaryObject(entryxml));
			}
		}
		return bList;
	}

	/** for getting galary data **/
	private static GalaryData getGalaryObject(XmlDom entry) {
		GalaryData data = new GalaryData();
		data.setGalaryId(entry.child("GalleryId").text());
		data.setGalleryFileName(entry.child("GalleryFileName").text());
		data.setGalleryTitle(entry.child("GalleryTitle").text());
		return data;
	}
	
	/**
	 * Height in pixels of the activity's default display, read when called, so it reflects the
	 * current orientation.
	 */
	public static int getWindowHeight(Activity context){
		Display  display = context.getWindowManager().getDefaultDisplay();
		return display.getHeight();
	}

}
