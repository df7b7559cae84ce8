/*
 * Checks the Film screen. The first test waits for the gallery adapter built from the served
 * catalog. It then checks the two cards, their arrows, the share button and the ad container. It
 * also checks that sharing with the second card selected sends that card's detail link. The second
 * test feeds an empty category list straight into onResponse and expects no adapter and a
 * still-invisible share button.
 */
package com.obvevo.ragini_mms2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.androidquery.util.XmlDom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilmTest {

	@Before
	public void serve() throws Exception {
		ContentService.start();
	}

	@Test
	public void cardsFromTheCatalogShareTheSelectedOne() throws Exception {
		Film film = Robolectric.setupActivity(Film.class);
		Gallery gallery = film.findViewById(R.id.film_gallery);
		// The test treats the gallery getting an adapter as the sign that the served answer was
		// handled.
		ContentService.await(() -> gallery.getAdapter() != null);
		assertEquals(View.VISIBLE, film.findViewById(R.id.btnShare).getVisibility());
		assertEquals(1, ((ViewGroup) film.findViewById(R.id.f_mobFoxView1)).getChildCount());

		Adapter cards = gallery.getAdapter();
		assertEquals(2, cards.getCount());
		View story = cards.getView(0, null, gallery), cast = cards.getView(1, null, gallery);
		assertEquals("The story", ((TextView) story.findViewById(R.id.heading)).getText().toString());
		assertEquals("Six young actors lead the film. Most of them make their debut.",
				((TextView) cast.findViewById(R.id.textFilm)).getText().toString());
		// The first card hides its previous arrow and the last card hides its next arrow. With two
		// cards, each card shows exactly one arrow.
		assertEquals(View.GONE, story.findViewById(R.id.arrow_prev).getVisibility());
		assertEquals(View.VISIBLE, story.findViewById(R.id.arrow_next).getVisibility());
		assertEquals(View.VISIBLE, cast.findViewById(R.id.arrow_prev).getVisibility());
		assertEquals(View.GONE, cast.findViewById(R.id.arrow_next).getVisibility());

		// The selected card decides what share sends. Card 1 is expected to yield conID 6002.
		gallery.setSelection(1);
		film.findViewById(R.id.btnShare).performClick();
		Intent share = shadowOf(film).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://m.contentportal.example/detail/detaildesc?conID=6002",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void emptyAnswerKeepsShareHidden() throws Exception {
		// Only onCreate runs and no server wait happens. The answer is injected by calling
		// onResponse directly.
		Film film = Robolectric.buildActivity(Film.class).create().get();
		film.onResponse("", new XmlDom("<CategoryList></CategoryList>"), null);
		assertNull(((Gallery) film.findViewById(R.id.film_gallery)).getAdapter());
		assertEquals(View.INVISIBLE, film.findViewById(R.id.btnShare).getVisibility());
	}
}
