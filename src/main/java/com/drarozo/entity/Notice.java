/*
 * Holds one notice article: row number, time, title and body, all as Strings.
 */
package com.drarozo.entity;

public class Notice {
	/**
	 * row_number is a String here, unlike the int row_number in the order classes, so this class
	 * never parses or range-checks it.
	 */
	private String row_number;
	private String  ArticleTime ;
	private String ArticleName;
	private String ArticleBody;
	public String getRow_number() {
		return row_number;
	}
	public void setRow_number(String row_number) {
		this.row_number = row_number;
	}
	public String getArticleTime() {
		return ArticleTime;
	}
	public void setArticleTime(String articleTime) {
		ArticleTime = articleTime;
	}
	public String getArticleName() {
		return ArticleName;
	}
	public void setArticleName(String articleName) {
		ArticleName = articleName;
	}
	public String getArticleBody() {
		return ArticleBody;
	}
	public void setArticleBody(String articleBody) {
		ArticleBody = articleBody;
	}

}
