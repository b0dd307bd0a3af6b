/*
 * Each click appends this listener's digit string to the shared number in dr1 and shows it in the
 * number view.
 */
package tekst.tv.nrk;

import android.view.View;
import android.widget.TextView;

public class NumberClickListener implements View.OnClickListener {

	String entered = "";

	public NumberClickListener(String entered)
	{
		this.entered = entered;
	}
	
	public void onClick (View v)
	{
		dr1.enteredNumber += entered;
		TextView t = dr1.viewNumber.findViewById(R.id.number);
		t.setText(dr1.enteredNumber);
		
		// This fires only when the length is exactly three, e.g. after clicks on 1, 0 and 0 give
		// "100".
		if (dr1.enteredNumber.length()==3){
			dr1.myApp.showsite();
		}
	}
}
