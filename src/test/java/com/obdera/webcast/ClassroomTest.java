package com.obdera.webcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class ClassroomTest extends ClassroomTestBase {

    @Test
    public void enteringShowsTheCourseUntilTheTeacherIsOnline() throws Exception {
        enterClassroom();
        assertTrue(shown(view(ResourceIds.IdResources.courseInfo_container)));
        assertEquals("主观题冲刺直播课", ((TextView) view(ResourceIds.IdResources.courseName_txt)).getText().toString());
        assertEquals("主讲:王老师", ((TextView) view(ResourceIds.IdResources.teacher_txt)).getText().toString());
    }
}
