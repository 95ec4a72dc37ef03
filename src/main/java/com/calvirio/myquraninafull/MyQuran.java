/*
 * Starts MyQuranAnd, then finishes itself so it does not stay in the back stack.
 */
package com.calvirio.myquraninafull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calvirio.myquran.MyQuranAnd;

public class MyQuran extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MyQuranAnd.class));
        finish();
    }
}
