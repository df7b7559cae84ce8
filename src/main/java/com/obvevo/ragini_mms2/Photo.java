package com.obvevo.ragini_mms2;

/**
 * Plain holder; every field, including views and rating, is kept as text.
 */
public class Photo{
	public String contentId;
	public String title;
	public String url;
	public String shortdesc;
	public String commentDesc;
	public String views;
	public String commentId;
	
	public String commentedOn;
	public String rating;
	public String commentedBy;
	public String type;
	
}
