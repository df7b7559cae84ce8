/*
 * Holds one content item's values as public strings. Several setters are named after a different
 * source key than the field they fill: setContentTitle fills title, setMobileUrl fills url and
 * setContentType fills type.
 */
package com.obvevo.ragini_mms2.util;

/**
 * Plain holder; every field, including views and rating, is kept as text.
 */
public class Content{
	public String contentId;
	public String title;
	public String url;
	public String shortdesc;
	public String longdesc;
	public String commentDesc;
	public String views;
	public String commentId;
	
	/**
	 * commentId, commentDesc, commentedOn and commentedBy have no setters. Because they are
	 * public, they can only be filled by assigning the field directly.
	 */
	public String commentedOn;
	public String rating;
	public String commentedBy;
	public String type;

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getTitle() {
		return title;
	}

	public void setContentTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * The value passed as the mobile URL ends up in url, and getUrl returns it.
	 */
	public void setMobileUrl(String url) {
		this.url = url;
	}

	public void setShortdesc(String shortdesc) {
		this.shortdesc = shortdesc;
	}

	public String getLongDesc() {
		return longdesc;
	}

	public void setLongdesc(String longdesc) {
		this.longdesc = longdesc;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public void setContentType(String type) {
		this.type = type;
	}
	
}
