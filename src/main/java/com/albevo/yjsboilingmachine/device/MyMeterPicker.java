/*
 * A NumberPicker subclass that adds only the constructor used for XML inflation.
 */
package com.albevo.yjsboilingmachine.device;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class MyMeterPicker extends NumberPicker {

	public MyMeterPicker(Context context, AttributeSet attrs) {
		super(context , attrs);
	}

}
