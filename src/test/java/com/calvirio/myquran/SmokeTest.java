package com.calvirio.myquran;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void launches() {
        MyQuran launcher = Robolectric.buildActivity(MyQuran.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MyQuranAnd.class.getName(), next.getComponent().getClassName());
        MyQuranAnd main = Robolectric.buildActivity(MyQuranAnd.class, next).setup().get();
        assertNotNull(main);
    }
}
