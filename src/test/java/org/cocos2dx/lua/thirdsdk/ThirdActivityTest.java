package org.cocos2dx.lua.thirdsdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThirdActivityTest {
    @Test
    public void starts() {
        ThirdActivity activity = Robolectric.buildActivity(ThirdActivity.class).setup().get();
        assertEquals("CxxBase", activity.getString(com.cxx.base.R.string.app_name));
    }
}
