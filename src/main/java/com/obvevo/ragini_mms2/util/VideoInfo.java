/*
 * Collects one video's values through setters into private strings. uploadFile is the only value
 * that can be read back. Unlike RingtonesMusic, this class is not Serializable, so it cannot be
 * put into an intent as a serializable extra.
 */
package com.obvevo.ragini_mms2.util;

/**
 * Details of one video; UploadFile is the link that plays it.
 */
public class VideoInfo {

	private String contentId;
	private String contentType;
	private String langCode;
	private String contentTitle;
	private String contentShortDesc;
	private String contentLongDesc;
	private String webThumbNailUrl;
	private String commentCount;
	/**
	 * rate and views are stored exactly as received. Nothing parses them here, so empty or
	 * non-numeric text is kept.
	 */
	private String rate;
	private String views;
	private String uploadFile;

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public void setContentShortDesc(String contentShortDesc) {
		this.contentShortDesc = contentShortDesc;
	}

	public void setContentLongDesc(String contentLongDesc) {
		this.contentLongDesc = contentLongDesc;
	}

	public void setWebThumbNailUrl(String webThumbNailUrl) {
		this.webThumbNailUrl = webThumbNailUrl;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getUploadFile() {
		return uploadFile;
	}

	/**
	 * The value is not checked: null or empty text is stored and later returned by getUploadFile
	 * as is.
	 */
	public void setUploadFile(String uploadFile) {
		this.uploadFile = uploadFile;
	}

}
