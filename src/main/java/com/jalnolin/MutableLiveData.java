/*
 * LiveData subclass that widens setValue to public so outside code can set values.
 */
package com.jalnolin;

import androidx.lifecycle.LiveData;

public class MutableLiveData extends LiveData {
	@Override
	public void setValue(Object value) {
		super.setValue(value);
	}
}
