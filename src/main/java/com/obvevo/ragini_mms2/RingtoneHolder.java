/*
 * Wraps a list of RingtonesMusic so that the whole list can be stored or passed as one
 * serializable object.
 */
package com.obvevo.ragini_mms2;

import com.obvevo.ragini_mms2.util.RingtonesMusic;

import java.io.Serializable;
import java.util.List;

public class RingtoneHolder implements Serializable{
	 
	private List<RingtonesMusic> data;

	public void setData(List<RingtonesMusic> data) {
		this.data = data;
	}

	public List<RingtonesMusic> getData() {
		return data;
	}

}
