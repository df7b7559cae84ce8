/*
 * Holds shared constants as interface fields, so a class that implements the interface, such as
 * the album screen, can use them unqualified. They include the service base URL and endpoint query
 * fragments, intent extra keys, and integer message codes with matching action strings.
 */
package com.obvevo.ragini_mms2.util;

public interface Constants {

	// ad unit id....
	String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	String BASE_URL = "https://app.content-service.example/mobsvc/MobSF.svc/xmlservice/";
	
	/**
	 * These fragments end in "&" so that more parameters can be appended after them.
	 */
	String PHOTO_URL ="Content?Lang=EN&TLang=EN&PId=19&CId=515&CFlag=0&";
	String VIDEO_URL ="Content?PId=19&CId=514&CFlag=1830&";
	
	String FILM_URL="Content?PId=19&CId=516&CFlag=0&";
	
		
	/**
	 * This ends at the id parameter, so the caller appends the content id.
	 */
	String GALARY_URL ="ContentDetails?CFlag=0&PId=19&CID=";
	
	String VIDEO_CONTENT="ContentDetails?PId=19&CFlag=0&CId=";
	
	/**
	 * Only this endpoint already includes BASE_URL.
	 */
	String MUSIC_URL = BASE_URL + "MusicContent?PId=19&CFlag=0&";
	
	/**
	 * The album screen reads CONTENT_ID, DATA and CURR_INDEX as intent extra keys.
	 */
	String CONTENT_ID="Content_id";	
	int PLAY_PAUSE_RECIEVER          =35900;
	int UPDATE_PLAY_PAUSE_IMAGE      =200002;
	String ISPLAYING                 ="isplaying";
	String PLAY_PAUSE                ="RrajkumarPlay_pause";
	String NOTIFICATION_KEY          = "ui_notification_Rrajkumar";
	String UI_KEY                    = "com.obvevo.Rrajkumar.notification";
    String UPDATE_NOTIFICATION       = "updateNotificationRrajkumar";
	
	String SHOW_PROGRESS             = "ShowProgress";
	String SERVICE_KEY               = "com.obvevo.Rrajkumar.service_key";
	String AARTI_SERVICE_NAME        = "com.obvevo.Rrajkumar.Aartiservice_name2131361792";
	
	String SERVICE_NOTIFICATION_KEY  = "com.obvevo.Rrajkumar2131361792";
	String DATA                      ="DATA";
	String CURR_INDEX                ="Curr_Index";
	int UPDATE_REPEAT_IMAGE          =300002;
	int UPDATE_SONG_AFTERSEEK        =49400;
	int SEEK                         =10011;
	String UPDATE_SEEK               ="com.obvevo.Rrajkumar.seek";
	int STOP_PLAYER                  =345;
	int CHANGE_UI                    =345235;
	String REPEATE                   ="REPEATE";
	String POSITION                  ="position";
	// Share URL...
	String SHARE_URL ="http://m.content-service.example/detail/detaildesc?conID=";
}
