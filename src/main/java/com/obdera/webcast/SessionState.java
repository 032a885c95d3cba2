/*
 * Holds one lazily created, shared instance that carries the current document pages and the
 * current StudentInfo, read and replaced through plain getters and setters; getInstance is
 * synchronized so concurrent first calls create only one instance.
 */
package com.obdera.webcast;

import com.obdera.webcast.vo.DocPage;
import com.obdera.webcast.vo.StudentInfo;

import java.util.List;

public class SessionState {

	public final String appName = "SampleApp";

	/* 单例模式 */
	private static SessionState instance;

	/* 应用核心对象 */
	private List<DocPage> lineGroups;
	private StudentInfo room;
	
	public List<DocPage> getLineGroups() {
		return lineGroups;
	}
	public void setLineGroups(List<DocPage> lineGroups) {
		this.lineGroups = lineGroups;
	}
	public StudentInfo getRoom() {
		return room;
	}
	public void setRoom(StudentInfo room) {
		this.room = room;
	}

	public static synchronized SessionState getInstance() {
		if (instance == null) {
			instance = new SessionState();
		}
		return instance;
	}

}
