package com.talvivel.subjectivequestion;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.obdera.dldownload.DownloadResources;
import com.obdera.startup.AppResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The numeric ids that the code holds must name, at run time, the resource of the same name.
 * AppResource.Anim is left out: aapt 1 puts attr at type 0x01, where those ids were.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void numericIdsResolveToTheirNamedResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> holder : new Class<?>[]{AppResource.class, DownloadResources.class}) {
            for (Class<?> group : holder.getDeclaredClasses()) {
                if (group == AppResource.Anim.class) {
                    continue;
                }
                for (Field field : group.getDeclaredFields()) {
                    int id = field.getInt(null);
                    assertEquals(group.getName(), field.getName(), res.getResourceEntryName(id));
                    checked++;
                }
            }
        }
        assertEquals(155, checked);
    }
}
