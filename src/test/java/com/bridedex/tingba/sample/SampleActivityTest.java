package com.bridedex.tingba.sample;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SampleActivityTest extends AppTestCase {

    /** The sample screen starts; its button builds a config request (which it never sends). */
    @Test
    public void startsAndBuildsRequest() {
        SampleActivity a = Robolectric.buildActivity(SampleActivity.class).setup().get();
        a.findViewById(R.id.button).performClick();
        assertEquals("request...", ((TextView) a.findViewById(R.id.textV)).getText().toString());
    }
}
