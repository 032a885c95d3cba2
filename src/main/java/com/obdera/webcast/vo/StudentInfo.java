package com.obdera.webcast.vo;

/**
 * 课堂信息: className 课程名, teacher 主讲, description 描述(HTML), avatarUrl 头像地址.
 */
public class StudentInfo {
	public String className;
	public String teacher;
	public String description;
	public String avatarUrl;
}
