/*
 * Plays a list of audio entries in a background service, one entry at a time, with repeat,
 * seeking, pausing during phone calls and a status bar notification. onStartCommand takes a
 * RingtoneHolder and a start index from the intent and registers three broadcast receivers.
 * setAsStart then releases any old player, builds a new one via playNow, posts the notification
 * and starts a timer that reports the position. Commands from the UI arrive as broadcasts in
 * serviceReciever, and state goes back to the UI as broadcasts on UI_KEY. When an entry finishes,
 * onCompletion either replays it or moves curr_index forward and calls setAsStart again, sharing
 * mediaPlayer, aarti and isPause with the timer thread.
 */
package com.obvevo.ragini_mms2;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.obvevo.ragini_mms2.util.Constants;
import com.obvevo.ragini_mms2.util.RingtonesMusic;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerService extends Service implements Constants, MediaPlayer.OnCompletionListener {
	/**
	 * Index of aarti within holder.getData(); sent to the UI as POSITION and put into the
	 * notification's intent as "Curr_index".
	 */
	private int curr_index;
	protected boolean isRepeate;
	protected boolean isPause;
	/**
	 * Holds the URL of the entry last started by setAsStart; being static, it outlives any one
	 * service instance.
	 */
	protected static String prevUrl="";
	private Notification notification;
	private AudioManager AartiMgr;
	private Timer t;
	private TimerTask task;
	private RingtonesMusic aarti;
	private RingtoneHolder holder;
	/**
	 * Records whether playback was running when a call began, so the end of the call resumes only
	 * in that case.
	 */
	private boolean isAlreadyPlay;
	private MediaPlayer mediaPlayer;

	public PlayerService() {

	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not offered; clients reach the service only through broadcasts.
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent arrives when the system recreates this sticky service; nothing is set up
		// then and the service stays idle.
		if (intent != null) {
			AartiMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			registerReceiver(callStateReceiver1, new IntentFilter(
					TelephonyManager.ACTION_PHONE_STATE_CHANGED));
			registerReceiver(notificationReciever, new IntentFilter(
					UPDATE_NOTIFICATION));
			registerReceiver(serviceReciever, new IntentFilter(
					SERVICE_KEY));

			Serializable obj = intent
					.getSerializableExtra(AARTI_SERVICE_NAME);
			curr_index = intent.getIntExtra("index",0);
			if (obj != null) {
				holder = (RingtoneHolder) obj;
				// The "index" extra, 0 by default, must lie within the holder's list or get
				// throws.
				aarti = holder.getData().get(curr_index);
				setAsStart();

				isRepeate = false;

				updateRepeateImage();
			}
		}

		// START_STICKY asks the system to recreate the service after it is killed, which delivers
		// a null intent.
		return START_STICKY;

	}

	/**
	 * set the player data which is played at time
	 */
	private void setAsStart() {
		try {
			// Releases the previous player so one MediaPlayer exists at a time; any exception from
			// stopping it is ignored.
			stopPlayer();
		} catch (Exception e) {

		}

		prevUrl = aarti.getRtspUrl();

		isRepeate = false;

		playNow();

		// playNow leaves mediaPlayer null when creation fails, so the notification and timer are
		// skipped.
		if (mediaPlayer != null) {

			startNotification();

			updateSeekBar();// keep the seek bar position updated while playing
		}
	}

	/**
	 * unregister all the receivers of this service
	 */
	private void unregisterReciver() {
		try {
			unregisterReceiver(callStateReceiver1);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(notificationReciever);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(serviceReciever);
		} catch (Exception e) {
		}

	}


	/**
	 * 
	 * Pauses playback and mutes the stream while a call is ringing or active
	 */
	public final BroadcastReceiver callStateReceiver1 = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(
						TelephonyManager.EXTRA_STATE_RINGING)) {

					if (mediaPlayer != null && mediaPlayer.isPlaying()) {

						mediaPlayer.pause();
						isAlreadyPlay = true;
						// Ringing pauses and leaves the foreground, removing the notification;
						// off-hook below pauses but keeps it.
						stopForeground(true);
					} else {
						isAlreadyPlay = false;
					}
					AartiMgr.setStreamMute(AudioManager.STREAM_ALARM, true);

				} else if (intent.getStringExtra(TelephonyManager.EXTRA_STATE)
						.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

					if (mediaPlayer != null) {
						if (!mediaPlayer.isPlaying()) {
							// Resumes only a pause this receiver made; a pause by the user before
							// the call stays in place.
							if (isAlreadyPlay) {
								mediaPlayer.start();
							}
						}
					}

					AartiMgr.setStreamMute(AudioManager.STREAM_ALARM, false);
					isAlreadyPlay = false;

				} else if (intent.getStringExtra(TelephonyManager.EXTRA_STATE)
						.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

					if (mediaPlayer != null && mediaPlayer.isPlaying()) {

						mediaPlayer.pause();
						isAlreadyPlay = true;
					}
					AartiMgr.setStreamMute(AudioManager.STREAM_ALARM, true);

				}
			}

		}

	};
	/**
	 * 
	 * keeps the service in the foreground while the player is playing
	 */
	public final BroadcastReceiver notificationReciever = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			try {

				// An UPDATE_NOTIFICATION broadcast brings foreground status in line with whether
				// the player is actually playing; any exception is ignored.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {

					startForeground(1, notification);
				} else
					stopForeground(true);
			} catch (Exception e) {
			}
		}
	};
	
	/*
	 * handles repeat, play/pause, seek and close commands from the ui
	 */
	public final BroadcastReceiver serviceReciever = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// One broadcast may carry REPEATE, PLAY_PAUSE and SERVICE_NOTIFICATION_KEY together;
			// each is checked on its own, so all requested actions run.
			String value = intent.getStringExtra(REPEATE);
			String value1 = intent.getStringExtra(PLAY_PAUSE);

			// Any non-empty REPEATE value toggles repeat; the value itself is not read.
			if (value != null && !value.equals("")) {
				if (aarti != null) {
					isRepeate = !isRepeate;
					updateRepeateImage();
				}
			}
			if (value1 != null) {
				if (aarti != null) {
					playPause();
				}

			}

			int key = intent.getIntExtra(SERVICE_NOTIFICATION_KEY, 0);

			// Unlike the PLAY_PAUSE branch above, this toggle does not require aarti to be set.
			if (key == PLAY_PAUSE_RECIEVER) {
				playPause();
			}
			if (key == CHANGE_UI) {
				if (mediaPlayer != null) {
					requestForUiChange(mediaPlayer.isPlaying());
					updateRepeateImage();
				}

			} else if (key == UPDATE_SONG_AFTERSEEK) {
				int current = intent.getIntExtra(POSITION, 0);
				// Seek requests are ignored while paused.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.seekTo(current);

				}
			} else if (key == STOP_PLAYER) {
				if (mediaPlayer != null) {

					try {

						stopNotification();
						isRepeate = false;
						updateRepeateImage();

					} catch (Exception e) {
					}

					// stop() halts playback and clears aarti, the UI seek bar is reset to 0 of 0,
					// and only then is the player released.
					stop();
					updateSeekBar();
					updateSeek(0, 0, null);
					stopPlayer();

				}
			}

		}
	};

	/**
	 * update the repeate image
	 */
	protected void updateRepeateImage() {

		Intent in = new Intent(UI_KEY);
		in.putExtra(REPEATE, isRepeate);

		getApplicationContext().sendBroadcast(in);
	}

	private void playPause() {

		// isPause set here lets the timer task cancel itself on its next run.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			
			mediaPlayer.pause();
			
			isPause = true;

			requestForUiChange(false);

			// Leaves the foreground while paused, so the notification goes away.
			stopNotification();

		} else if (mediaPlayer != null) {

			mediaPlayer.start();

			isPause = false;
			// The timer is restarted because the previous task cancelled itself once isPause was
			// set.
			updateSeekBar();
			requestForUiChange(true);

			startNotification();
		}
		
	}

	/**
	 * stop the player with recivers
	 */
	@Override
	public boolean stopService(Intent name) {

		stop();
		unregisterReciver();

		return super.stopService(name);
	}

	/**
	 * create start notification at the status bar when playback is started
	 */
	private void startNotification() {
		// Handler() uses the current thread's Looper; posting defers building the notification
		// until the current callback returns.
		new Handler().post(new Runnable() {

			@SuppressWarnings("deprecation")
			public void run() {

				AartiMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

				Intent notificationIntent = new Intent(
						getApplicationContext(), Player.class);
				// The extras tell the Player activity it was opened from the notification and for
				// which entry; SINGLE_TOP with CLEAR_TOP reuses an existing Player, and
				// FLAG_UPDATE_CURRENT replaces the extras of the existing PendingIntent.
				notificationIntent.putExtra("FromService", true);
				notificationIntent.putExtra("Curr_index", curr_index);
				PendingIntent pendingIntent = PendingIntent.getActivity(
						getApplicationContext(), 0, notificationIntent
								.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
										| Intent.FLAG_ACTIVITY_CLEAR_TOP),
						PendingIntent.FLAG_UPDATE_CURRENT);

				notification = new Notification();
				String tickerText = getResources().getString(R.string.app_name);
				notification.tickerText = tickerText;
				notification.icon = R.drawable.icon;
				notification.flags |= Notification.FLAG_ONGOING_EVENT;

				try {
					notification.setLatestEventInfo(getApplicationContext(),
							getResources().getString(R.string.app_name),
							aarti.getContentTitle(), pendingIntent);

					// Every startForeground call uses id 1, so each replaces the same
					// notification.
					startForeground(1, notification);

				} catch (Exception e) {
				}

			}
		});

	}

	
	/**
	 * stop notification on status bar when application is stoped
	 */
	private void stopNotification() {

		// Builds the same notification as startNotification and stores it in the field, so
		// notificationReciever can post it again later, then leaves the foreground.
		Intent notificationIntent = new Intent(getApplicationContext(),
				Player.class);
		notificationIntent.putExtra("FromService", true);
		notificationIntent.putExtra("Curr_index", curr_index);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP),
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification = new Notification();
		String tickerText = getResources().getString(R.string.app_name);
		notification.tickerText = tickerText;
		notification.icon = R.drawable.icon;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		try {
			notification.setLatestEventInfo(getApplicationContext(),
					getResources().getString(R.string.app_name),
					aarti.getContentTitle(), pendingIntent);

			stopForeground(true);
		} catch (Exception e) {
			System.out.println("PlayerService.stopNotification()");
		}

	}

	/**
	 * create a media player and play song
	 */
	private void playNow() {
        try{
		Uri myUri = Uri.parse(aarti.getRtspUrl());
		// MediaPlayer.create prepares synchronously and returns null on failure; start then
		// throws, which is caught and logged, leaving mediaPlayer null.
		mediaPlayer = MediaPlayer.create(this, myUri);
		mediaPlayer.start();
		mediaPlayer.setOnCompletionListener(this);

		requestForUiChange(true);
           }
        catch (Exception e) {
			System.out.println("PlayerService.playNow()");
		}
	}

	/**
	 * update the seek bar of the player automatically
	 */
	private void updateSeekBar() {
		try {

			// Cancels any earlier timer so one task at a time sends seek updates.
			stopTimer();

			t = new Timer();
			// Duration is read once per timer; a null player throws here and the catch below skips
			// the timer.
			final int total = mediaPlayer.getDuration();

			t.schedule(task = new TimerTask() {
				@Override
				public void run() {

					int current = 0;
					// current is 0 at the start of every run, so the test passes only for a
					// positive total; a duration of -1, reported when none is available, sends no
					// updates.
					if (mediaPlayer != null && current < total) {
						try {
							
							Thread.sleep(1000);
							current = mediaPlayer.getCurrentPosition();
							updateSeek(current, total, aarti);
						} catch (InterruptedException e) {
							return;
						} catch (Exception e) {
							return;
						}
					}
					if (mediaPlayer == null || isPause) {
						this.cancel();
					}
				}
			}, 0, 1000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void stopTimer() {
		try {
			// Either field may be null; the NullPointerException is swallowed.
			t.cancel();
			t = null;

		} catch (Exception e) {

		}
		try {
			task.cancel();
			task = null;

		} catch (Exception e) {

		}

	}
	/**
	 * update the ui of seek bar
	 * 
	 * @param current
	 *            seek bar position of ring position
	 * @param total
	 *            duration of audio
	 */
	private void updateSeek(int current, int total, RingtonesMusic Aarti) {
		
		Intent in = new Intent(UI_KEY);
		// The SEEK tag lets the UI tell position updates apart from other UI_KEY broadcasts.
		in.putExtra(NOTIFICATION_KEY, SEEK);
		in.putExtra("currentPosition", current);
		in.putExtra("length", total);

		getApplicationContext().sendBroadcast(in);
	}

	/**
	 * stop media_player
	 */
	private void stopPlayer() {

		// close media player
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			// release frees the native player; nulling the field is how the other methods detect
			// that no player exists.
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}

	/**
	 * release all the resources which is currently in use by service when
	 * service is closed
	 */
	public void onDestroy() {
		super.onDestroy();
		// Cancels the timer before releasing the player, then removes the notification and
		// receivers.
		stopTimer();
		stopPlayer();
		try {
			stopNotification();
		} catch (Exception e) {
		}
		unregisterReciver();
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		requestForUiChange(false);
		
		if (aarti != null) {
			try {

				// Without repeat, playback moves to the next entry in the holder's list.
				if (!isRepeate) {
					stopPlayer();
					aarti = null;
					updateSeek(0, 0, null);
					if(holder!=null)
					{
						List<RingtonesMusic> list = holder.getData();

						// For a list of 3 entries: after index 1 finishes, the index becomes 2 and
						// the last entry starts; after index 2 finishes, it becomes 3, list.get
						// throws and the catch below stops the service.
						if (list.size() > curr_index) {
							curr_index++;
							aarti = list.get(curr_index);
							setAsStart();
							requestForUiChange(true);
						} else {
							stopSelf();
						}
					}
				} else {
					// Repeat replays the same entry with a new player, once the finished one is released.
					stopPlayer();
					playNow();
				}

			} catch (Exception e) {
				stopSelf();
			}

		}

	}

	/**
	 * Stops without releasing; clearing aarti makes serviceReciever's REPEATE and PLAY_PAUSE
	 * branches and onCompletion skip this entry.
	 */
	private void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			aarti = null;

		}

	}
	
	/**
	 * broadcast the current playing state to the ui
	 */
	private void requestForUiChange(boolean isPlay) {
		
		try {
			// Sleeps 200 ms on the calling thread, which for the receivers is the main thread.
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			
		}

		try {
			
			// Sends a SEEK update first, then the play state; if mediaPlayer or aarti is null, the
			// second broadcast throws and is silently skipped.
			if (mediaPlayer != null) {
				updateSeek(mediaPlayer.getCurrentPosition(), mediaPlayer
						.getDuration(), aarti);
			}
			
			
			Intent broadCastIntent = new Intent(UI_KEY);
			broadCastIntent
					.putExtra("currentPosition",
							mediaPlayer.getCurrentPosition());
			broadCastIntent.putExtra("length",
					mediaPlayer.getDuration());
			broadCastIntent.putExtra(NOTIFICATION_KEY, UPDATE_PLAY_PAUSE_IMAGE);
			broadCastIntent.putExtra("CURR_PLAYING_SONG",
					aarti.getContentTitle());
			broadCastIntent.putExtra(ISPLAYING,
					mediaPlayer.isPlaying());
			// POSITION carries the list index here, while in serviceReciever it carries a seek
			// target in milliseconds.
			broadCastIntent.putExtra(POSITION, curr_index);

			getApplicationContext().sendBroadcast(broadCastIntent);
		} catch (Exception e) {
		}
	}
}
