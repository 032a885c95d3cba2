/*
 * Serializable question or answer record with public fields, plus shared lookup tables for option
 * letters and true/false label pairs.
 */
package com.obdera.webcast.vo;

import java.io.Serializable;

/**
 * 提问或作答. questionType: 1 单选, 2 多选, 3 是非, 4 主观.
 */
public class QuestionInfo2 implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the serialized form readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** 选项标题, 按选项序号取 */
	public static final String[] OPTIONTITLE = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J" };
	/** 是非题的两个选项, 按 option[0] 取 */
	public static final String[] OPTIONLIST = { "正确/错误", "对/错", "是/否", "√/×" };

	public String[] answer;
	public String[] option;
	public String questionContent;
	public String courseCode;
	public String courseName;
	public String questionId;
	public String label;
	public String teacherName;
	public String studentName;
	/**
	 * The type codes 1 to 4 from the class doc decide how option and answer are read.
	 */
	public int questionType;
}
