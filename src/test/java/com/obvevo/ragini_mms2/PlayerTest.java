/*
 * Tests Player and PlayerService together against the served music list. ShadowMediaPlayer gives
 * each of the three song streams a length of 180 seconds. A click in Player starts the service.
 * runStartedService builds the service from the recorded intent and lists it as running in
 * ActivityManager. State reaches Player through broadcasts, so each step idles the main looper
 * before checking the label, the play icon, the time or whether the service stopped itself.
 */
package com.obvevo.ragini_mms2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.obvevo.ragini_mms2.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * This is each stream's length. Idling the looper for this long plays a song to its end.
	 */
	private static final int SONG_MS = 180000;
	private final Application app = RuntimeEnvironment.getApplication();
	private Player player;
	private ServiceController<PlayerService> service;

	/** What the device gives: each song's stream can be played, for three minutes. */
	@Before
	public void openPlayer() throws Exception {
		ContentService.start();
		for (int song = 1; song <= 3; song++) {
			// ShadowMediaPlayer only knows the data sources registered here. Each one gets a
			// 180000 ms duration and no preparation delay.
			ShadowMediaPlayer.addMediaInfo(
					DataSource.toDataSource(app, Uri.parse("http://media.content.example/media/s" + song + ".mp3")),
					new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
		}
		// index is static in Player, as setInt(null) shows, so its value carries over between
		// tests. Setting it to -1 makes each test start from scratch.
		java.lang.reflect.Field index = Player.class.getDeclaredField("index");
		index.setAccessible(true);
		index.setInt(null, -1); // a new process: nothing played yet
		player = Robolectric.setupActivity(Player.class);
		Gallery songs = player.findViewById(R.id.queueGallery);
		ContentService.await(() -> songs.getAdapter() != null);
	}

	@After
	public void stopService() {
		// Destroys the service built in runStartedService, so a playing service does not carry
		// into the next test. service stays null when a test never started one.
		if (service != null) {
			service.destroy();
		}
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The service that Player started, running as the system would run it. */
	private void runStartedService() {
		idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PlayerService.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 1) runs onStartCommand with flags 0 and start id 1, as for a first
		// start.
		service = Robolectric.buildService(PlayerService.class, started).create().startCommand(0, 1);
		// Listing the service as running lets any code that asks ActivityManager for running
		// services find it.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, PlayerService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		idle();
	}

	private String label() {
		return ((TextView) player.findViewById(R.id.queueLabel)).getText().toString();
	}

	private int image(int id) {
		// Returns the drawable resource the image was created from, so icons are compared by
		// resource id rather than by pixels.
		return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void phone(String state) {
		// The broadcast goes through the application, so every registered receiver gets it once
		// the looper idles.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state));
		idle();
	}

	/** Player's own state request, as it sends it when the notification opens it. */
	private void askState() {
		app.sendBroadcast(new Intent(Constants.SERVICE_KEY).putExtra(Constants.SERVICE_NOTIFICATION_KEY,
				Constants.CHANGE_UI));
		idle();
	}

	@Test
	public void playStartsTheListAndShowsWhatPlays() {
		Gallery songs = player.findViewById(R.id.queueGallery);
		assertEquals(3, songs.getAdapter().getCount());
		assertEquals(android.view.View.VISIBLE, player.findViewById(R.id.btnShare).getVisibility());

		player.findViewById(R.id.play).performClick();
		runStartedService();
		assertEquals("NOW PLAYING: Title song", label());
		assertEquals(R.drawable.pause, image(R.id.play));
		Adapter rows = songs.getAdapter();
		// The playing row is expected in white and the other rows in textcolor. That is how the
		// list marks the current song.
		assertEquals(Color.WHITE, ((TextView) rows.getView(0, null, songs).findViewById(R.id.song_name))
				.getCurrentTextColor());
		assertEquals(player.getResources().getColor(R.color.textcolor),
				((TextView) rows.getView(1, null, songs).findViewById(R.id.song_name)).getCurrentTextColor());

		// the notification opens Player from the service, which shows the song that plays
		Intent fromNotification = shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent)
				.getSavedIntent();
		// A new Player built from the notification's saved intent must show the playing song
		// without being told again.
		player = Robolectric.buildActivity(Player.class, fromNotification).setup().get();
		idle();
		assertEquals("NOW PLAYING: Title song", label());

		// play again pauses through the running service
		player.findViewById(R.id.play).performClick();
		idle();
		assertEquals(R.drawable.play, image(R.id.play));
	}

	@Test
	public void serviceTakesCommandsAndPausesForCalls() {
		// Row 1 is the second song, Night theme.
		playRow(1);
		assertEquals("NOW PLAYING: Night theme", label());

		player.findViewById(R.id.random).performClick();
		idle();
		assertEquals(R.drawable.repeat_act, image(R.id.random));

		SeekBar seekBar = player.findViewById(R.id.seekBar1);
		// The test expects progress 50 to seek halfway into the 180-second song, shown as 01:30.
		seekBar.setProgress(50);
		// setProgress does not fire onStopTrackingTouch, so it is called by hand, as when a drag
		// ends.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		idle();
		askState();
		assertEquals("01:30", ((TextView) player.findViewById(R.id.txtTime)).getText().toString());

		// While the phone rings the song pauses, shown by the play icon. Back to idle, it resumes,
		// shown by the pause icon.
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		askState();
		assertEquals(R.drawable.play, image(R.id.play));
		phone(TelephonyManager.EXTRA_STATE_IDLE);
		askState();
		assertEquals(R.drawable.pause, image(R.id.play));

		// a song that the user paused stays paused after a call
		player.findViewById(R.id.play).performClick();
		idle();
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
		phone(TelephonyManager.EXTRA_STATE_IDLE);
		askState();
		assertEquals(R.drawable.play, image(R.id.play));
	}

	@Test
	public void completionPlaysTheNextSongThenStops() {
		playRow(1);
		// Idling one full song length fires the completion of row 1. The next song is row 2, End
		// credits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SONG_MS));
		assertEquals("NOW PLAYING: End credits", label());

		// on repeat the same song plays again, and the finished player is released
		player.findViewById(R.id.random).performClick();
		// The old player is kept so the test can check it reaches END, the state after release.
		MediaPlayer finished = ReflectionHelpers.getField(service.get(), "mediaPlayer");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SONG_MS));
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		assertEquals(R.drawable.pause, image(R.id.play));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());

		// without it, the service stops after the last song
		player.findViewById(R.id.random).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SONG_MS));
		// With repeat off, End credits is the last row, so completing it makes the service stop
		// itself.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void playWithoutSongsSaysSo() throws Exception {
		// An empty list is fed straight into the callback, so play has no songs to start.
		player.ringtoneCallback(Constants.MUSIC_URL, new XmlDom("<MusicList/>"), null);
		player.findViewById(R.id.play).performClick();
		assertEquals("No music found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCallWhileASongCannotLoadPassesQuietly() {
		// s1 throws on load, so the first song never prepares. The call then arrives while nothing
		// plays, and the service must not stop itself.
		ShadowMediaPlayer.addException(
				DataSource.toDataSource(app, Uri.parse("http://media.content.example/media/s1.mp3")),
				new IOException("unreachable"));
		playRow(0);
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		phone(TelephonyManager.EXTRA_STATE_IDLE);
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
	}

	/** A tap on a song row, then the service that it starts. */
	private void playRow(int row) {
		((Gallery) player.findViewById(R.id.queueGallery)).performItemClick(null, row, row);
		// The item click starts the service. runStartedService then builds and runs it.
		runStartedService();
	}
}
