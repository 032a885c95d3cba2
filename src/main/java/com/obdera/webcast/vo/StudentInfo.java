package com.obdera.webcast.vo;

/**
 * 课堂信息: className 课程名, studentName 主讲, studentNumber 描述(HTML), schoolName 头像地址.
 */
public class StudentInfo {
	public String className;
	public String studentName;
	public String studentNumber;
	public String schoolName;
}
