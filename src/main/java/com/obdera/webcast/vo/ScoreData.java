package com.obdera.webcast.vo;

/**
 * 一段文字: score 字号, rank 颜色, maxScore 字宽, average x, minScore y, grade 文字.
 */
public class ScoreData {
	public Integer score;
	public Integer rank;
	public float maxScore;
	public float average;
	public float minScore;
	public String grade;
}
