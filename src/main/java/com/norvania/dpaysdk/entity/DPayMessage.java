package com.norvania.dpaysdk.entity;

/**
 * Message of the application, shown once in the mall.
 */
public class DPayMessage {
	public int id;
	public String title;
	public String content;
}
