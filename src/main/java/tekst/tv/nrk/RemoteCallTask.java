package tekst.tv.nrk;

import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteCallTask extends AsyncTask<String, Void, String[]> {

		RemoteCallListener listener=null;
		
		public interface RemoteCallListener{public void onRemoteCallComplete(String strings[]);
		}
		private static final boolean DEBUG = false;
		private String responseText;
		
		public RemoteCallTask(RemoteCallListener listener){
			this.listener = listener;
		}
		
		@Override
		protected String[] doInBackground(String... urls) {
			
			// On platform levels before Froyo, HTTP keep-alive is switched off for every
			// connection through a system property.
			if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO){
				System.setProperty("http.keepAlive", "false");
	        }
			int count = urls.length;
			String[] responses = new String[count];
			// once a request has failed, the remaining responses are no longer parsed
			boolean haderror = false;
			for (int i = 0; i < count; i++) {
			HttpURLConnection connection = null;	
			InputStream in = null;
			BufferedReader reader = null;
			try {
				URL url = new URL(urls[i]);
				connection = (HttpURLConnection) url.openConnection( );
				// These are four-second connect and read limits; a timeout falls into the outer
				// catch and records "Timeout".
				connection.setConnectTimeout(4000);
				connection.setReadTimeout(4000);
				in = connection.getInputStream( );
				reader = new BufferedReader(new InputStreamReader(in), 32768);
				StringBuilder sb = new StringBuilder();
				String line = null;

			    try {
			    	while (( line = reader.readLine()) != null) {
			    		sb.append(line);
			    	}
				}	
			    catch (IOException e) {
					e.printStackTrace();
					// Setting "stream" makes responses[i] non-null, so the image and map parsing
					// below is skipped for this URL.
					responses[i] = "stream";
				}	
				try{
					if (in != null) in.close();
					reader.close(); // close buffered reader
				}	

				catch (IOException e) {
					e.printStackTrace();
					responses[i] = "stream";
				}
				// Text read before a failure is kept, and lines are joined with no separators
				// because readLine drops them.
				responseText = sb.toString( );
			}

			catch (Exception e) {
				e.printStackTrace( );
				responseText = "";
				responses[i] = "Timeout";
				haderror = true;
			}
			finally {
				if (connection != null) connection.disconnect();
			}
			if (haderror == true) {
				continue;
			}	
				

			int imageStartIndex = responseText.indexOf(dr1.searchImageStart);
			int imageEndIndex = responseText.indexOf(dr1.searchImageEnd, imageStartIndex);
			// If the start marker is missing, the end search runs from -1, which indexOf treats as
			// 0.
			if (imageStartIndex == -1 || imageEndIndex == -1) {
				responses[i] = "Findes ikke";
			} 
			if (responses[i] == null) {
				// the image path begins five characters after the start match
				responses[i] = responseText.substring(imageStartIndex + 5, imageEndIndex + dr1.offset);
				// This strips the "amp;" left over from "&amp;" and percent-encodes spaces, so
				// "a?x=1&amp;y=2 b" becomes "a?x=1&y=2%20b".
				responses[i] = responses[i].replaceAll("amp;","");
				
				responses[i] = responses[i].replaceAll(" ","%20");

				int mapStartIndex = responseText.indexOf(dr1.startMap);
				int mapEndIndex = responseText.indexOf(dr1.endMap, mapStartIndex);
				// The map section must exist and start before its end marker, or no links are
				// collected.
				if (mapStartIndex < mapEndIndex && mapStartIndex != -1 && mapEndIndex != -1) {
					String fullMapString = responseText.substring(mapStartIndex, mapEndIndex);
					String pageNumberString = "";
					int hrefIndex = 0;
					dr1.linksElements.clear();
				
					// For the "Tv2" channel, the list begins with the last three characters of the
					// URL, so a URL ending in "100" adds "100".
					if (dr1.mkanal.contentEquals("Tv2")) {
						dr1.linksElements.add(urls[i].substring(urls[i].length()-3, urls[i].length()));
					}
					do {
						// Each search starts one past the previous hit, and the three characters
						// after each mapString match are taken as a page number.
						hrefIndex = fullMapString.indexOf(dr1.mapString, hrefIndex+1);
						if (hrefIndex != -1) {
							pageNumberString = fullMapString.substring(hrefIndex + dr1.mapString.length(), hrefIndex + dr1.mapString.length() + 3);
							dr1.linksElements.add(pageNumberString);
						}

					} while (hrefIndex < mapEndIndex && hrefIndex != -1); 
				}
			}
			}

			return responses;
	}
	

	@Override
    protected void onPostExecute(String[] responses) {
        listener.onRemoteCallComplete(responses);
    }
}
