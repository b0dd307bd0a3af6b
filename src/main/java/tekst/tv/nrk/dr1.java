package tekst.tv.nrk;

import java.util.ArrayList;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * The launcher activity: a keypad for three-digit page numbers, the page's image, buttons for the
 * pages it links to, and a menu for the channel.
 */
public class dr1 extends Activity implements RemoteCallTask.RemoteCallListener, RemoteCallTaskImage.RemoteCallImageListener {

	static String enteredNumber;
	static View viewNumber;
	static dr1 myApp;
	static String mkanal;
	// markers of the page's HTML: the image path runs from src=" to .png, the links are the map's hrefs
	static String searchImageStart = "src=\"";
	static String searchImageEnd = ".png";
	static int offset = 4;
	static String startMap = "<map";
	static String endMap = "</map>";
	static String mapString = "href=\"";
	static ArrayList<String> linksElements = new ArrayList<String>();
	static int failreason = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewNumber = getLayoutInflater().inflate(R.layout.main, null);
		setContentView(viewNumber);
		myApp = this;
		enteredNumber = "";
		mkanal = "Dr1";
		setTitle(mkanal);
		LinearLayout keypad = findViewById(R.id.keypad);
		for (int i = 0; i < 10; i++) {
			Button b = new Button(this);
			b.setText("" + i);
			b.setOnClickListener(new NumberClickListener("" + i));
			keypad.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/** The server of the channels' pages: the system property tekst.server. */
	static String server() {
		return System.getProperty("tekst.server", "http://localhost:8080");
	}

	public void showsite() {
		new RemoteCallTask(this).execute(server() + "/" + mkanal.toLowerCase() + "/" + enteredNumber);
		enteredNumber = "";
	}

	public void onRemoteCallComplete(String[] strings) {
		String response = strings[0];
		if (response.equals("Timeout") || response.equals("stream") || response.equals("Findes ikke")) {
			Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
			return;
		}
		new RemoteCallTaskImage(this).execute(server() + response);
		LinearLayout links = findViewById(R.id.links);
		links.removeAllViews();
		for (String page : linksElements) {
			Button b = new Button(this);
			b.setText(page);
			// a link loads its page whatever was typed before
			b.setOnClickListener(new NumberClickListener(page) {
				public void onClick(View v) {
					enteredNumber = "";
					super.onClick(v);
				}
			});
			links.addView(b);
		}
	}

	public void onRemoteCallImageComplete(Bitmap[] bitmaps) {
		if (bitmaps[0] == null) {
			Toast.makeText(this, failreason == 1 ? "Timeout" : "Findes ikke", Toast.LENGTH_SHORT).show();
		} else {
			((ImageView)findViewById(R.id.page)).setImageBitmap(bitmaps[0]);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Dr1");
		menu.add("Tv2");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		mkanal = item.getTitle().toString();
		setTitle(mkanal);
		return true;
	}
}
