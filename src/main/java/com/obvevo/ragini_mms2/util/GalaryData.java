/*
 * Holds one gallery image's id, file name, title and index. It is Serializable so that a list of
 * these can travel inside an ImageDataHOlder obtained from an intent.
 */
package com.obvevo.ragini_mms2.util;

import java.io.Serializable;

public class GalaryData implements Serializable{
private String galaryId;
private String galleryFileName;
private String galleryTitle;
private int index; 
public void setIndex(int index) {
	this.index = index;
}

public int getIndex() {
	return index;
}



public String getGalaryId() {
	return galaryId;
}

public void setGalaryId(String galaryId) {
	this.galaryId = galaryId;
}

/**
 * The album screen passes this name to Util.getBigImage to build the image URL.
 */
public String getGalleryFileName() {
	return galleryFileName;
}

public void setGalleryFileName(String galleryFileName) {
	this.galleryFileName = galleryFileName;
}

public String getGalleryTitle() {
	return galleryTitle;
}

public void setGalleryTitle(String galleryTitle) {
	this.galleryTitle = galleryTitle;
}


}
