package tekst.tv.nrk;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PatchInputStream extends FilterInputStream {

	  public PatchInputStream(InputStream in) {
		    super(in);
		  }
	  
	  public long skip(long n) throws IOException {
		    long m = 0L;
		    while (m < n) {
		        long _m = in.skip(n-m);
		        // A call that skips nothing ends the loop, so the returned count may be less than
		        // n.
		        if (_m == 0L) break;
		        m += _m;
		    }
		    return m;
		}
}
