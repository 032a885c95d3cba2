package com.obdera.webcast.d;

/**
 * 提问类型: 1 单选, 2 多选, 3 是非, 4 主观.
 */
public class QuestionTypes {
	public static final Integer SINGLE_CHOICE = 1;
}
