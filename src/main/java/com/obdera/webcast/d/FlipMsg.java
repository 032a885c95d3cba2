/*
 * Plain holder for a page-turn message. The boxed Integer fields stay null when never set, so a
 * caller must check before unboxing page_num or page_count.
 */
package com.obdera.webcast.d;

/**
 * 翻页消息: 文档地址, 页码(从 1 起), 总页数, 文档名.
 */
public class FlipMsg {
	private String url;
	private Integer page_num;
	private Integer page_count;
	private String name;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getPage_num() {
		return page_num;
	}

	public void setPage_num(Integer page_num) {
		this.page_num = page_num;
	}

	public Integer getPage_count() {
		return page_count;
	}

	public void setPage_count(Integer page_count) {
		this.page_count = page_count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
