/*
 * Runs the activity against the stub page server on a free port, with background tasks run inline
 * and their results delivered when the test idles the main looper. Tests tap the keypad, link
 * buttons and menu, then check the links, image, title, number field and toasts. The
 * `PatchInputStream` test checks that short skips are repeated until the request is met.
 */
package tekst.tv.nrk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.net.ServerSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import stubs.TekstServer;

@RunWith(RobolectricTestRunner.class)
public class dr1Test {

	HttpServer server;
	dr1 activity;

	@Before
	public void start() throws Exception {
		server = TekstServer.start(0);
		// `dr1.server()` reads this property on each request, so tests can repoint it mid-test.
		System.setProperty("tekst.server", "http://localhost:" + server.getAddress().getPort());
		// background work runs at once; its results wait for the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(dr1.class).setup().get();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	void press(String keys) {
		// Keypad buttons are added in order 0 to 9, so `key - '0'` is the button's index: '7'
		// clicks child 7.
		for (char key : keys.toCharArray()) {
			((LinearLayout)activity.findViewById(R.id.keypad)).getChildAt(key - '0').performClick();
		}
		// Delivers the queued task results, which fill in the links, image and toasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String links() {
		LinearLayout links = activity.findViewById(R.id.links);
		String shown = "";
		for (int i = 0; i < links.getChildCount(); i++) {
			shown += ((TextView)links.getChildAt(i)).getText() + " ";
		}
		return shown;
	}

	@Test
	public void pageShowsItsImageAndLinksThatLoadTheirPage() {
		press("100");
		assertEquals("101 200 300 ", links());
		// The stub draws the image 20 pixels per text line plus 10, so 90 means a page of four
		// lines.
		assertEquals(90, ((BitmapDrawable)((ImageView)activity.findViewById(R.id.page)).getDrawable()).getBitmap().getHeight());
		// The typed "1" must be dropped by the link's click, or 101 would not be the loaded
		// number.
		press("1");
		((LinearLayout)activity.findViewById(R.id.links)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("101", ((TextView)activity.findViewById(R.id.number)).getText().toString());
		assertEquals("100 ", links());
	}

	@Test
	public void tv2PageListsItselfFirst() {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// Item 1 is "Tv2", the second entry added by `onCreateOptionsMenu`.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(1));
		assertEquals("Tv2", activity.getTitle());
		press("100");
		assertEquals("100 110 300 ", links());
	}

	@Test
	public void missingPageAndImageSayFindesIkke() {
		press("300");
		assertEquals("Findes ikke", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// The stub answers 404 for a missing page's image.
		new RemoteCallTaskImage(activity).execute(dr1.server() + "/dr1/300.png");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Findes ikke", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void silentServerSaysTimeout() throws Exception {
		// A closed socket leaves a port with no listener, so the connection is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("tekst.server", "http://localhost:" + closed.getLocalPort());
		press("100");
		assertEquals("Timeout", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// A server value with no scheme gives a URL that cannot be opened; this too must show
		// "Timeout".
		System.setProperty("tekst.server", "localhost");
		press("100");
		assertEquals("Timeout", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nothingLoadsBeforeThreeDigits() {
		press("10");
		assertEquals("10", dr1.enteredNumber);
		assertEquals("10", ((TextView)activity.findViewById(R.id.number)).getText().toString());
	}

	@Test
	public void patchInputStreamRepeatsShortSkips() throws Exception {
		// Six bytes, skipped at most two per call: skip(5) must reach 5, leaving 1 for the next
		// skip.
		PatchInputStream in = new PatchInputStream(new FilterInputStream(new ByteArrayInputStream(new byte[6])) {
			public long skip(long n) throws java.io.IOException {
				return super.skip(Math.min(n, 2));
			}
		});
		assertEquals(5, in.skip(5));
		assertEquals(1, in.skip(5));
	}
}
