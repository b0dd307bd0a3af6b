package tekst.tv.nrk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class RemoteCallTaskImage extends AsyncTask<String, Void, Bitmap[]> {

		RemoteCallImageListener listener=null;
		Bitmap bmImg;
		
		public interface RemoteCallImageListener{public void onRemoteCallImageComplete(Bitmap[] bitmaps);
		}
		private static final boolean DEBUG = false;
		
		public RemoteCallTaskImage(RemoteCallImageListener listener){
			this.listener = listener;
		}
		
		@Override
		protected Bitmap[] doInBackground(String... urls) { 
			dr1.failreason = 0;
			URL url = null;
			Bitmap[] bitmaps = new Bitmap[urls.length];
			try {
				url = new URL(urls[0] );
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			HttpURLConnection connection  = null;
			try {
				connection  = (HttpURLConnection)url.openConnection();                   
				connection.setDoInput(true);
				connection.setConnectTimeout(4000);
				connection.setReadTimeout(4000);
				connection.connect();
				// Any status other than 200 leaves bitmaps[0] null without changing the fail
				// reason.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream input = connection.getInputStream();
					// BitmapFactory decodes straight from the stream, and PatchInputStream makes
					// each skip loop until it is complete or stalls.
					bitmaps[0] = BitmapFactory.decodeStream(new PatchInputStream(input));

				}

			}
			catch (SocketTimeoutException e) {
				// A timeout is the only case that sets reason 1; every other exception leaves it
				// at 0.
				dr1.failreason = 1;
				e.printStackTrace( );
			}
			catch (IOException e) {
				dr1.failreason = 0;
				e.printStackTrace();
			}
			catch (Exception e) {
				dr1.failreason = 0;
				e.printStackTrace( );
			}
			finally {
				if (connection != null) connection.disconnect();
			}
			
			return bitmaps;
	}
	
	private static final int IO_BUFFER_SIZE = 4 * 1024;
	private static void copy(InputStream in, OutputStream out) throws IOException {
	        byte[] b = new byte[IO_BUFFER_SIZE];
	        int read;
	        while ((read = in.read(b)) != -1) {
	            out.write(b, 0, read);
	        }
	}
	@Override
    protected void onPostExecute(Bitmap[] bitmaps) {
        listener.onRemoteCallImageComplete(bitmaps);
    }
}
