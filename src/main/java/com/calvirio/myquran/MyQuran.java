/*
 * Launcher entry that starts MyQuranAnd and finishes itself, so it does not remain on the back
 * stack.
 */
package com.calvirio.myquran;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MyQuran extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MyQuranAnd.class));
		finish();

	}

}
