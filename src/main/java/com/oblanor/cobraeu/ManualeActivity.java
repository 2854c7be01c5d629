/*
 * Shows the manual string resource, parsed as HTML, in a TextView that scrolls itself through
 * ScrollingMovementMethod rather than through an enclosing scroll view.
 */
package com.oblanor.cobraeu;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

public class ManualeActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manuale);
		TextView manuale = (TextView)findViewById(R.id.manuale_tv);
		manuale.setMovementMethod(new ScrollingMovementMethod());
		manuale.setText( Html.fromHtml(getString(R.string.manual))  );
	}
}
