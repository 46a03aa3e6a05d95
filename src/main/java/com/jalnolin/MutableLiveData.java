package com.jalnolin;

import androidx.lifecycle.LiveData;

public class MutableLiveData extends LiveData {
	@Override
	public void i(Object value) {
		super.i(value);
	}
}
