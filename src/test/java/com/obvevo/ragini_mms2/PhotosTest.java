/*
 * Tests the photo flow against the local content server. The grid lays out seven pictures in three
 * rows. A tap opens RequestContentActivityAlbum with the tapped index, the content id and the
 * whole list. The album shows arrows, saves the current picture to external storage and shares its
 * link. A separate test checks that the URLs built by Util use HTTPS and carry the phone number
 * and model as query values. Native graphics mode gives real bitmaps, so saved pixels can be
 * compared with the shown ones.
 */
package com.obvevo.ragini_mms2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.obvevo.ragini_mms2.util.Constants;
import com.obvevo.ragini_mms2.util.GalaryData;
import com.obvevo.ragini_mms2.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest {

	@Before
	public void serve() throws Exception {
		ContentService.start();
	}

	/** Opens the grid and taps the picture at row, child (and grandchild in a triple's column). */
	private Intent tap(int row, int... path) throws Exception {
		PhotosGrid grid = Robolectric.setupActivity(PhotosGrid.class);
		LinearLayout rows = grid.findViewById(R.id.layout_main);
		// Rows are added once the answer is handled, so waiting for a first child avoids checking
		// an empty layout.
		ContentService.await(() -> rows.getChildCount() > 0);
		// seven pictures: a single and a triple row, then the remainder of three as one triple row
		assertEquals(3, rows.getChildCount());
		// The single row holds one view. Each triple row holds two: the first picture, then a
		// group with the other two, which is why a path can need a grandchild index.
		assertEquals(1, ((ViewGroup) rows.getChildAt(0)).getChildCount());
		assertEquals(2, ((ViewGroup) rows.getChildAt(1)).getChildCount());
		assertEquals(2, ((ViewGroup) rows.getChildAt(2)).getChildCount());
		assertEquals(View.GONE, grid.findViewById(R.id.grid_progressBar1).getVisibility());

		View picture = rows.getChildAt(row);
		for (int child : path) {
			picture = ((ViewGroup) picture).getChildAt(child);
		}
		ImageView image = (ImageView) picture;
		// Waits until AQuery has set the bitmap, so the tap lands on a loaded picture.
		ContentService.await(() -> image.getDrawable() != null);
		image.performClick();
		return shadowOf(grid).getNextStartedActivity();
	}

	/** The service is asked over HTTPS, with the phone's own values as they are. */
	@Test
	public void requestsCarryThePhonesValuesSafely() {
		Context app = RuntimeEnvironment.getApplication();
		// The plus sign and the space in the model are characters a URL has to carry encoded. The
		// checks below see whether they come back unchanged.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+919812345678");
		ShadowBuild.setModel("Pixel 7 Pro");
		for (String url : new String[] { Util.getUrl(app, Constants.PHOTO_URL),
				Util.getMusicUrl(app, Constants.MUSIC_URL) }) {
			assertEquals("https", URI.create(url).getScheme()); // well formed, as an HTTP client takes it
			Uri request = Uri.parse(url);
			assertEquals("+919812345678", request.getQueryParameter("Msisdn"));
			assertEquals("Pixel 7 Pro", request.getQueryParameter("Model"));
		}
	}

	@Test
	public void gridOpensTheAlbumAtTheTappedPicture() throws Exception {
		// Worked path: row 2 holds pictures at indices 4 to 6. Its child 1 is the group holding
		// indices 5 and 6, and grandchild 1 is index 6, the seventh picture.
		Intent album = tap(2, 1, 1);
		assertEquals(RequestContentActivityAlbum.class.getName(), album.getComponent().getClassName());
		assertEquals(6, album.getIntExtra(Constants.CURR_INDEX, -1));
		assertEquals("3001", album.getStringExtra(Constants.CONTENT_ID));
		// The whole list travels in the intent, so the album can page through all seven pictures
		// and not only the tapped one.
		List<GalaryData> pictures = ((ImageDataHOlder) album.getSerializableExtra(Constants.DATA)).getGalaryData();
		assertEquals(7, pictures.size());
		assertEquals("http://img.content.example/images/p7.jpg", pictures.get(6).getGalleryFileName());
	}

	@Test
	public void albumShowsSavesAndSharesThePicture() throws Exception {
		// Only create runs at first, so the save button can be pressed before the activity starts
		// and loads its picture.
		ActivityController<RequestContentActivityAlbum> opening = Robolectric
				.buildActivity(RequestContentActivityAlbum.class, tap(1, 0)).create();
		RequestContentActivityAlbum album = opening.get();
		// before the picture has loaded, save does nothing
		File folder = new File(Environment.getExternalStorageDirectory(), "RaginiMMS2");
		album.findViewById(R.id.downloadButton).performClick();
		assertNull(ShadowToast.getLatestToast());
		// No toast and no folder show that the early click wrote nothing.
		assertFalse(folder.exists());

		// tap(1, 0) hit the first picture of the triple row, index 1, so the album is expected to
		// open at position 1.
		opening.start().resume().visible();
		Gallery gallery = album.findViewById(R.id.galleryAlbum);
		assertEquals(1, gallery.getSelectedItemPosition());
		Adapter pictures = gallery.getAdapter();
		View first = pictures.getView(0, null, gallery), middle = pictures.getView(1, null, gallery),
				last = pictures.getView(6, null, gallery);
		// The end arrows are INVISIBLE rather than GONE, so they still take up their space in the
		// card.
		assertEquals(View.INVISIBLE, first.findViewById(R.id.arrow_prev).getVisibility());
		assertEquals(View.VISIBLE, middle.findViewById(R.id.arrow_prev).getVisibility());
		assertEquals(View.VISIBLE, middle.findViewById(R.id.arrow_next).getVisibility());
		assertEquals(View.INVISIBLE, last.findViewById(R.id.arrow_next).getVisibility());
		assertEquals(1, ((ViewGroup) album.findViewById(R.id.mobFoxView1)).getChildCount());

		// a swipe to the fourth picture: save writes that one
		gallery.setSelection(3);
		// Save writes the big image that Util derives from the fourth picture's link. Waiting
		// until AQuery has it cached ensures save has a bitmap to write.
		String big = Util.getBigImage("http://img.content.example/images/p4.jpg", album);
		ContentService.await(() -> new AQuery(album).getCachedImage(big) != null);
		album.findViewById(R.id.downloadButton).performClick();
		assertEquals("Image saved in Gallery. ", ShadowToast.getTextOfLatestToast());
		String[] saved = folder.list();
		assertEquals(1, saved.length);
		assertTrue(saved[0].endsWith(".jpg"));
		// The pixel at (5, 5) is compared in green and red within 8, which allows for the loss of
		// writing a JPEG.
		int shown = new AQuery(album).getCachedImage(big).getPixel(5, 5);
		int written = ImageIO.read(new File(folder, saved[0])).getRGB(5, 5);
		assertEquals(Color.green(shown), Color.green(written), 8);
		assertEquals(Color.red(shown), Color.red(written), 8);

		album.findViewById(R.id.btnShare).performClick();
		Intent share = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text is SHARE_URL followed by 3001, the content id that the grid passed to the
		// album.
		assertEquals(Constants.SHARE_URL + "3001", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
