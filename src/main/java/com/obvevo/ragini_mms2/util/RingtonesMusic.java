/*
 * Holds one song's catalog values as private strings. Every field has a setter, but only the
 * title, thumbnail and RTSP link can be read back through getters. Java serialization writes all
 * the fields, so every field must stay serializable for the object to travel as an extra.
 */
package com.obvevo.ragini_mms2.util;

import java.io.Serializable;

/**
 * One song of the music list. It is Serializable so the list can travel in a RingtoneHolder.
 */
public class RingtonesMusic implements Serializable {

	/**
	 * No serialVersionUID is declared, so Java derives one from the class's members. Adding,
	 * removing or retyping a field changes that id. An object serialized under the old shape then
	 * fails to deserialize.
	 */
	private String albumName;
	private String artist;
	private String commentCount;
	private String contentId;
	private String contentTitle;
	private String contentType;
	private String downloadURL;
	private String dpId;
	/**
	 * Prices are kept as the text that was given. Nothing here parses or checks them, so empty or
	 * oddly formatted values pass through unchanged.
	 */
	private String dpPrice;
	private String duration;
	private String embedURL;
	private String genre;
	private String httpUrl;
	private String mediaId;
	private String musicCompany;
	private String rating;
	private String releaseDate;
	private String rtspUrl;
	private String spId;
	private String spName;
	private String spPrice;
	private String thumbnailURL;
	private String views;

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public void setDpId(String dpId) {
		this.dpId = dpId;
	}

	public void setDpPrice(String dpPrice) {
		this.dpPrice = dpPrice;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setEmbedURL(String embedURL) {
		this.embedURL = embedURL;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public void setMusicCompany(String musicCompany) {
		this.musicCompany = musicCompany;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	/**
	 * This is the only stream link with a getter. downloadURL, embedURL and httpUrl are private
	 * and have no getters, so nothing outside the class can read them back.
	 */
	public String getRtspUrl() {
		return rtspUrl;
	}

	public void setRtspUrl(String rtspUrl) {
		this.rtspUrl = rtspUrl;
	}

	public void setSpId(String spId) {
		this.spId = spId;
	}

	public void setSpName(String spName) {
		this.spName = spName;
	}

	public void setSpPrice(String spPrice) {
		this.spPrice = spPrice;
	}

	public String getThumbnailURL() {
		return thumbnailURL;
	}

	public void setThumbnailURL(String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}

	public void setViews(String views) {
		this.views = views;
	}

}
