/*
 * One message with id, title, content, link, category and time, all strings set in the constructor
 * and read through getters only.
 */
package com.brasaza.quote.domain;

/**
 * 消息
 * 
 */
public class Message {
	private String id;// 编号
	private String title;// 标题
	private String content;// 内容
	private String url;// 链接
	private String catagory;// 类别
	/**
	 * Kept as text as given; nothing here parses it as a date.
	 */
	private String time;// 时间

	public Message(String id, String title, String content, String url,
			String catagory, String time) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.url = url;
		this.catagory = catagory;
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getCatagory() {
		return catagory;
	}

	public String getTime() {
		return time;
	}

}
