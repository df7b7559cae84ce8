/*
 * Wraps a gallery list in a Serializable object so it can travel as an Intent extra. Its elements
 * must serialize too.
 */
package com.obvevo.ragini_mms2;

import com.obvevo.ragini_mms2.util.GalaryData;

import java.io.Serializable;
import java.util.List;

public class ImageDataHOlder implements Serializable {

	private List<GalaryData> galaryData;

	public void setGalaryData(List<GalaryData> galaryData) {
		this.galaryData = galaryData;
	}

	public List<GalaryData> getGalaryData() {
		return galaryData;
	}

}
