/*
 * Fetches a song list as XML, shows it in a list and drives playback in PlayerService through
 * intents and broadcasts, without playing audio itself. onCreate registers uiNotificationReceiver
 * and starts the request; ringtoneCallback stores the parsed list in data and setData builds the
 * adapter over it. Play and list taps send the whole list plus the static index to the service,
 * and the receiver applies the service's replies to the seek bar, the play icon and the list
 * highlight. Separately, a raw resource can be copied to external storage and registered as the
 * phone's default ringtone.
 */
package com.obvevo.ragini_mms2;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.obvevo.ragini_mms2.util.Constants;
import com.obvevo.ragini_mms2.util.RingtonesMusic;
import com.obvevo.ragini_mms2.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Player extends RunSourceActivity implements Constants {

    /**
     * Parsed song list; null until ringtoneCallback runs, and the adapter is built directly over
     * it.
     */
    private List<RingtonesMusic> data;
    private boolean isPlaying, isFromService;
    private SeekBar seekBar;
    private ProgressDialog dialog;
    /**
     * Static, so it outlives this activity and is shared by every Player instance; -1 means no
     * song is chosen yet. It is set from the FromService extra, from list taps and from the
     * service's POSITION broadcasts, and getView reads it to highlight the current row.
     */
    private static int index = -1;
    protected RingtonesMusic music;
    private ArrayAdapter<RingtonesMusic> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so broadcasts answering the CHANGE_UI message below can be received;
        // onDestroy unregisters it.
        registerReceiver(uiNotificationReceiver, new IntentFilter(UI_KEY));

        // AQuery binds these handlers by method name string, so renaming playPause1 or repeate
        // breaks the buttons silently.
        aq.id(R.id.play).clicked(this, "playPause1");
        aq.id(R.id.random).clicked(this, "repeate");
        seekBar = (SeekBar) findViewById(R.id.seekBar1);

        Intent intent = getIntent();
        isFromService = intent.getBooleanExtra("FromService", false);
        // Opened from the running service: take its current index and send CHANGE_UI on
        // SERVICE_KEY. Otherwise any running PlayerService is stopped, so a fresh launch starts
        // with no service.
        if (isFromService) {
            index = intent.getIntExtra("Curr_index", 0);
            Intent iitent = new Intent(SERVICE_KEY);
            iitent.putExtra(SERVICE_NOTIFICATION_KEY, CHANGE_UI);
            getApplicationContext().sendBroadcast(iitent);
        } else {
            Intent iservice = new Intent(getApplicationContext(), PlayerService.class);
            stopService(iservice);
        }
        // The parsed response is delivered to ringtoneCallback, again bound by name.
        aq.ajax(Util.getMusicUrl(getApplicationContext(), MUSIC_URL), XmlDom.class, this, "ringtoneCallback");
    }

    /*
     * call back from Ui
     */
    public void repeate(View view) {
        Intent intent = new Intent(SERVICE_KEY);
        // The repeat toggle is only sent once a song with an RTSP URL is selected.
        if (music != null && music.getRtspUrl() != null) {
            intent.putExtra(REPEATE, REPEATE);
            getApplicationContext().sendBroadcast(intent);
        }
    }

    /**
     * Four cases, checked in order: nothing chosen and no list (toast), nothing chosen but a list
     * (start item 0), a song chosen but the service stopped (restart at index), or the service
     * running (toggle).
     */
    public void playPause1(View view) {
        /*
         * NO CURRENT SONG IS PLAYING SO I HAVE TO START
         */
        if (index == -1 && (adapter == null || adapter.isEmpty())) {
            // No song is loaded yet: playPause shows "No music found".
            playPause();
        } else if (index == -1) {
            // First tap after the list loads: item 0 becomes current and its thumbnail is taken
            // from AQuery's memory cache if present, else loaded.
            index = 0;
            music = adapter.getItem(0);
            Bitmap bitmap = aq.getCachedImage(Util.imageUrl(music.getThumbnailURL(), getApplicationContext()));
            if (bitmap != null) {
                aq.id(R.id.banner).image(bitmap);
            } else {
                aq.id(R.id.banner).image(Util.imageUrl(music.getThumbnailURL(), getApplicationContext()), true, false);
            }
            // The loading dialog is dismissed in the receiver when an UPDATE_PLAY_PAUSE_IMAGE
            // message arrives.
            dialog = ProgressDialog.show(Player.this, "", "loading...");
            dialog.setCancelable(true);
            // Posting defers playPause until the click handling has returned.
            new android.os.Handler().post(new Runnable() {
                @Override
                public void run() {
                    playPause();
                }
            });
        }
        /*
         * SERVICE IS NOT RUNNING, START IT
         */
        else if (!Util.isMyServiceRunning(getApplicationContext())) {
            // A song is chosen but no service runs, e.g. after onCreate stopped it, so it is
            // restarted at the same index.
            dialog = ProgressDialog.show(Player.this, "", "loading...");
            dialog.setCancelable(true);
            new android.os.Handler().post(new Runnable() {
                @Override
                public void run() {
                    playPause();
                }
            });
            /*
             * TOGGLE PLAY PAUSE ,SERVICE IS RUNNING
             */
        } else {
            // Service running: only a toggle message is broadcast; no list is resent.
            Intent intent = new Intent(SERVICE_KEY);
            intent.putExtra(PLAY_PAUSE, "play_pause");
            getApplicationContext().sendBroadcast(intent);
        }

    }

    /**
     * STARTS THE PLAYER SERVICE WITH THE SONG LIST AND CURRENT INDEX
     */
    public void playPause() {
        // The service always receives the full list wrapped in RingtoneHolder together with index.
        // With data empty or null only the toast is shown.
        if (data != null && data.size() > 0) {
            Intent intent = new Intent(getApplicationContext(), PlayerService.class);
            RingtoneHolder ringtoneHolder = new RingtoneHolder();
            ringtoneHolder.setData(data);
            intent.putExtra(AARTI_SERVICE_NAME, ringtoneHolder);
            intent.putExtra("index", Player.index);
            startService(intent);
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "No music found", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        // The adapter is null until ringtoneCallback has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * @param intent
     */
    private void refreshImageForButtons(Intent intent) {
        // Playing state and title come from the broadcast; the seek bar accepts input only while
        // playing.
        isPlaying = intent.getBooleanExtra(ISPLAYING, false);
        String currentPlaying = intent.getStringExtra("CURR_PLAYING_SONG");
        if (isPlaying) {
            aq.id(R.id.queueLabel).text("NOW PLAYING: " + currentPlaying);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    aq.id(R.id.play).clear().image(R.drawable.pause);
                }
            });
            /**
             * song is playing so enable seekbar
             */
            seekBar.setEnabled(true);
            seekBar.setClickable(true);
            seekBar.setFocusable(true);

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    aq.id(R.id.play).clear().image(R.drawable.play);
                }
            });
            seekBar.setEnabled(false);
            seekBar.setClickable(false);
            seekBar.setFocusable(false);

        }

    }

    /**
     * UPDATE SEEK BAR- AS PLAY PROGRESSES
     * 
     * @param intent
     */
    protected void updateSeek(Intent intent) {
        try {
            int currentPosition = intent.getIntExtra("currentPosition", 0);
            final int length = intent.getIntExtra("length", 0);
            // Progress is a percentage of length: currentPosition 90000 and length 180000 give 50,
            // minutes 1 and seconds 30, shown as "01:30".
            int progress = (currentPosition * 100) / length;
            int minutes = (currentPosition / 1000 / 60) % 60;
            int seconds = (currentPosition / 1000) % 60;
            aq.id(R.id.txtTime).text((minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds);
            seekBar.setMax(100);
            seekBar.setProgress(progress);
            // The listener is replaced on each SEEK message so it captures the latest length.
            // Releasing at 25 with length 180000 sends 45000 ms to the service.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int finalposition = seekBar.getProgress();
                    int finalpositionInMilli = (length * finalposition) / 100;
                    Intent intent = new Intent(SERVICE_KEY);
                    intent.putExtra(SERVICE_NOTIFICATION_KEY, UPDATE_SONG_AFTERSEEK);
                    intent.putExtra(POSITION, finalpositionInMilli);// IN
                                                                      // MILLISECONDS
                    getApplicationContext().sendBroadcast(intent);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });
        } /**
         * Exception is caused by: length=0
         */
        catch (ArithmeticException e) {
            aq.id(R.id.txtTime).text("");
            seekBar.setProgress(0);
            seekBar.setMax(100);
        }

    }

    public void ringtoneCallback(String url, XmlDom xml, AjaxStatus status) {
        // setData always runs, even for an empty list, so the adapter exists afterwards.
        data = Util.getAllRingtonesList(xml);
        setData();
        if (data.size() > 0) {
            if (isFromService) {
                // When opened from the service, index comes from the launch intent and selects the
                // current item here.
                music = data.get(index);
            }
        }

    }

    /**
     * ADAPTER TO SHOW LIST OF SONGS
     * 
     */
    private void setData() {
        // One AQuery is kept for the rows and re-bound to each recycled view in getView.
        final AQuery listAquery = new AQuery(this);
        adapter = new ArrayAdapter<RingtonesMusic>(getApplicationContext(), R.layout.player_item, data) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                if (convertView == null)
                    convertView = getLayoutInflater().inflate(R.layout.player_item, null);

                RingtonesMusic album = getItem(position);
                AQuery aq = listAquery.recycle(convertView);
                aq.id(R.id.song_name).text(album.getContentTitle()).typeface(typeface)
                        .textColor((index == position) ? android.graphics.Color.WHITE : getResources().getColor(R.color.textcolor));

                return convertView;
            }
        };
        // Item 0's thumbnail fills the banner, with R.drawable.temp as fallback; the share button
        // shows only when the list has items.
        if (adapter.getCount() > 0) {
            music = adapter.getItem(0);
            aq.id(R.id.banner).image(Util.imageUrl(music.getThumbnailURL(), getApplicationContext()), true, false, 0,
                    R.drawable.temp);
            aq.id(R.id.btnShare).visible();
        } else {
            aq.id(R.id.btnShare).invisible();
        }

        aq.id(R.id.queueGallery).adapter(adapter).itemClicked(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int pos, long id) {
                // A list tap sets index and music, updates the banner and restarts the service at
                // that position via playPause.
                dialog = ProgressDialog.show(Player.this, "", "loading...");
                dialog.setCancelable(true);
                new android.os.Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        index = pos;
                        music = adapter.getItem(pos);
                        Bitmap bitmap = aq.getCachedImage(Util.imageUrl(music.getThumbnailURL(), getApplicationContext()));
                        if (bitmap != null) {
                            aq.id(R.id.banner).image(bitmap);
                        } else {
                            aq.id(R.id.banner).image(Util.imageUrl(music.getThumbnailURL(), getApplicationContext()), true, false);
                        }
                        playPause();
                    }
                });
            }
        });
    }

    /*
     * BROADCASTRECIVER
     * 
     * LISTENER FOR UI EVENTS LIKE SEEKBAR UPDATE & PLAY PAUSE IMAGE UPDATE
     */
    private BroadcastReceiver uiNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // SEEK messages update the seek bar, UPDATE_PLAY_PAUSE_IMAGE ones the play state, and all
            // others only the repeat icon.
            int notificationID = intent.getIntExtra(NOTIFICATION_KEY, 0);
            boolean isRepeate = intent.getBooleanExtra(REPEATE, false);
            if (notificationID == SEEK) {
                updateSeek(intent);
            } else if (notificationID == UPDATE_PLAY_PAUSE_IMAGE) {
                // The service's position drives index, so the list highlight follows songs it
                // advances to itself.
                index = intent.getIntExtra(POSITION, 0);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                refreshImageForButtons(intent);
                // Before ringtoneCallback has run the adapter is null; the exception is swallowed
                // here.
                try {
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            } else {
                // The repeat flag defaults to false, so a message without it shows the inactive
                // icon.
                if (isRepeate) {
                    aq.id(R.id.random).image(R.drawable.repeat_act);

                } else {
                    aq.id(R.id.random).image(R.drawable.repeat_btn);

                }
            }
        }
    };

    @Override
    public int getContainer() {
        return R.layout.player;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate.
        unregisterReceiver(uiNotificationReceiver);
        super.onDestroy();
    }

    /*
     * ------------------------------------------------------ SET THE DOWNLAODED
     * RINGTONE AS THE DEFAULT FOR THE MOBILE ----------------------------------
     * -------------
     */

    public String downloadRingtone(int rid) {
        try {
            // Copies raw resource rid into a RaginiMMS2 folder on external storage and returns the
            // file path, or null on any exception.
            String path = Environment.getExternalStorageDirectory() + "/RaginiMMS2";
            File dir = new File(path);

            if (!dir.exists())
                if (!dir.mkdirs()) {
                    dir.mkdirs();
                }
            String ringtone = getResources().getString(rid);
            // Keeps the resource string from its last '/' on, slash included, so path + ringtone
            // joins correctly; a string without '/' makes substring(-1) throw, giving null.
            ringtone = ringtone.substring(ringtone.lastIndexOf('/'));
            File file = new File(path + ringtone);
            if (!file.exists()) {
                file.createNewFile();
            }
            // copy the ringtone from the raw resources to the sdcard
            InputStream input = getResources().openRawResource(rid);
            OutputStream output = new FileOutputStream(file);

            // Copies in 1024-byte chunks until read returns -1.
            byte[] buffer = new byte[1024];
            int read = 0;

            while (true) {
                read = input.read(buffer);
                if (read == -1)
                    break;
                else
                    output.write(buffer, 0, read);
            }
            output.flush();
            output.close();
            input.close();
            return file.getPath();
        } catch (Exception e) {
            System.out.println("Player.downloadRingtone()");
        }
        return null;
    }

    /**
     * Registers filePath in MediaStore as a ringtone, notification and alarm sound, then makes it
     * the default ringtone.
     */
    public void setAsRingTone(String filePath, String ringtoneName) {
        try {

            ContentValues content = new ContentValues();
            content.put(MediaStore.MediaColumns.DATA, filePath);
            // Drops the last four characters of the name, e.g. "song.mp3" becomes "song"; a name
            // shorter than four characters throws and ends in the failure toast.
            content.put(MediaStore.MediaColumns.TITLE, ringtoneName.substring(0, ringtoneName.length() - 4));
            content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            content.put(MediaStore.MediaColumns.SIZE, new File(filePath).length());
            content.put(MediaStore.Audio.Media.ARTIST, "RaginiMMS2");
            content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            content.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            content.put(MediaStore.Audio.Media.IS_ALARM, true);
            content.put(MediaStore.Audio.Media.IS_MUSIC, false);

            /* Delete the old GENERATED ringtone if it exists */
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(filePath);
            // Rows with the same DATA path are deleted first, so repeated calls for one file leave
            // a single entry.
            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { filePath });

            /* Insert the new ringtone into the database */
            Uri newUri = getContentResolver().insert(uri, content);
            // The URI returned by insert becomes the default ringtone; any exception here or above
            // shows the failure toast.
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
            Toast.makeText(getApplicationContext(), "The song is ur Ringtone now , WhooHoo!!", Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "The song cannot be added as your Ringtone , Oops!!",
                    Toast.LENGTH_SHORT).show();
        }
    }

}
