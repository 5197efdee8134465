/*
 * Builds the ComponentActivity$ activity through Robolectric's full create, start and resume
 * setup, and checks that its content frame ends up holding exactly one child view.
 */
package com.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComponentActivityTest {

    @Test
    public void createsWithItsLayout() {
        ComponentActivity$ activity = Robolectric.buildActivity(ComponentActivity$.class).setup().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
