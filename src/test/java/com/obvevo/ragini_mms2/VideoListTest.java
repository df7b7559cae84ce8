/*
 * Opens VideoList against the local content server and waits for the list adapter. It checks the
 * two rows and the ad container. A row's play button must lead to an ACTION_VIEW intent for the
 * video file. A row's share button must send that row's picture link.
 */
package com.obvevo.ragini_mms2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

	private VideoList videos;
	private ListView list;

	@Before
	public void openVideos() throws Exception {
		ContentService.start();
		videos = Robolectric.setupActivity(VideoList.class);
		list = videos.findViewById(R.id.listView1);
		ContentService.await(() -> list.getAdapter() != null);
	}

	@Test
	public void listShowsSection667AndPlaysARow() throws Exception {
		ListAdapter rows = list.getAdapter();
		assertEquals(2, rows.getCount());
		View trailer = rows.getView(0, null, list);
		assertEquals("Official trailer", ((TextView) trailer.findViewById(R.id.text1)).getText().toString());
		assertEquals(1, ((ViewGroup) videos.findViewById(R.id.v_mobFoxView1)).getChildCount());

		trailer.findViewById(R.id.btn_videoPlay).performClick();
		// The viewer is not started at once. peek polls without removing the intent, which is then
		// taken for the checks.
		ContentService.await(() -> shadowOf(videos).peekNextStartedActivity() != null);
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://media.content.example/media/v1.mp4", play.getDataString());
	}

	@Test
	public void rowShareSendsItsPictureLink() {
		// Row 1's share sends the image link of that row, not its video file.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btnShare_main).performClick();
		Intent share = shadowOf(videos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://img.content.example/images/v2_549X305.jpg",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
