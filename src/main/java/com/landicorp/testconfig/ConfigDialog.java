/*
 * Builds an Android dialog that edits a given object's fields in place. onCreate calls
 * buildLayout, which asks ReflectUtil for the object's field map and adds one row per entry: a
 * checkbox for "true"/"false" values and a numeric EditText for anything else. Each widget
 * listener writes its new value straight back into configObject through ReflectUtil.setField as
 * the user ticks or types, so there is no separate save step. The OK button, through
 * ConfirmClickListener, hands that same mutated object to the subclass's onConfigConfirmed.
 */
package com.landicorp.testconfig;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landicorp.log.Logger2;
import com.landicorp.system.SystemInfo;

import java.util.Map;
import java.util.Map.Entry;

/**
 *
 * 布尔数据用checkBox表示
 * 数字型数据用editText表示。
 *
 */
public abstract class ConfigDialog extends Dialog {
	
	/**
	 * The same instances are reused for every child: matchParams for the root view,
	 * fillWidthParams for rows, the OK button and the text fields, and wrapParams for labels and
	 * checkboxes.
	 */
	ViewGroup.LayoutParams matchParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
	LinearLayout.LayoutParams fillWidthParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
	
	
	Context context;
	/**
	 * Taken from configObject in the constructor and passed to every ReflectUtil.setField call.
	 */
	Class configClass;
	Object configObject = null;
	private static final String TAG = "landi_tag_andcomlib_TestConfigDialog";

	/**
	 * Called when OK is clicked, with configObject after every edit has already been written into
	 * it.
	 */
	public abstract void onConfigConfirmed(Object configObject);

	/**
	 * configObject must be non-null, because getClass() on null throws before the dialog is
	 * usable.
	 */
	public ConfigDialog(Context context, int theme, Object configObject) {
		super(context, theme);
		this.context = context;
		this.configObject = configObject;
		this.configClass = configObject.getClass();
	}

	public ConfigDialog(Context context, Object configObject) {
		super(context);
		this.context = context;
		this.configObject = configObject;
		this.configClass = configObject.getClass();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger2.log(TAG, "onCreate");
		this.setTitle("config param");
		buildLayout();
	}
	
	/**
	 * Rows follow whatever order ReflectUtil's map yields. A null value throws a
	 * NullPointerException at the equals check below.
	 */
	private void buildConfigViews(ViewGroup base) {
		Map<String,Object> entries = ReflectUtil.getFieldValues(configObject);
		for (Entry<String, Object> entry : entries.entrySet()) {
			final String key = entry.getKey();
			Object initValue = entry.getValue();

			// Only a value equal to the String "true" or "false" becomes a checkbox. A Boolean or
			// any other object fails both checks and gets a numeric field showing its toString()
			// text.
			if(initValue.equals("true") || initValue.equals("false")) {
				// 布尔数据用checkbox表示
				LinearLayout checkboxLayout = new LinearLayout(context);
				checkboxLayout.setOrientation(LinearLayout.HORIZONTAL);
				CheckBox checkBox = new CheckBox(context);
				checkBox.setText(key);
				checkBox.setChecked(initValue.equals("true"));
				// Final copy so the anonymous listener can write into the dialog's object.
				final Object target = configObject;
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Logger2.log(TAG, "value:" + isChecked);
						ReflectUtil.setField(configClass, target, key, Boolean.valueOf(isChecked));
					}
				});
				checkboxLayout.addView(checkBox, wrapParams);
				base.addView(checkboxLayout, this.fillWidthParams);
			} else {
					Logger2.log(TAG, "add configuration view");
					LinearLayout entryLayout = new LinearLayout(context);
					entryLayout.setOrientation(LinearLayout.HORIZONTAL);
					
					TextView nameView = new TextView(context);
					nameView.setText(key);
					final EditText editText = new EditText(context);
					editText.setText(initValue.toString());
					// Digits-only input. Each keystroke stores a fresh Integer, so typing 5 and
					// then 0 stores 5 and then 50.
					editText.setInputType(InputType.TYPE_CLASS_NUMBER);
					editText.addTextChangedListener(new TextWatcher() {
						
						public void onTextChanged(CharSequence s, int start, int before,
								int count) {
							Logger2.log(TAG, "value:" + editText.getText().toString());
							// An empty field keeps the previous value; digits beyond the int range
							// also keep the previous value.
							if(!editText.getText().toString().equals("")) {
								try {
									ReflectUtil.setField(configClass, configObject, key, Integer.valueOf(Integer.parseInt(editText.getText().toString())));
								} catch (NumberFormatException e) {
									Logger2.log(TAG, "value out of int range:" + editText.getText().toString());
								}
							}
						}
						
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}
						public void afterTextChanged(Editable s) {
						}
					});
					entryLayout.addView(nameView, wrapParams);
					entryLayout.addView(editText, this.fillWidthParams);
					base.addView(entryLayout, this.fillWidthParams);
			}
		}
	}
	
	private void addOkButton(ViewGroup base) {
		Button okBtn = new Button(context);
		okBtn.setText("OK");
		okBtn.setOnClickListener(new ConfirmClickListener(this));
		base.addView(okBtn, this.fillWidthParams);
	}
	
	private void buildLayout() {
        // Sizes the window before content is set, using the width and height that SystemInfo
        // returns for this context.
        this.getWindow().setLayout(SystemInfo.getDisplayWidth(context), SystemInfo.getDisplayHeight(context));
		LinearLayout base = new LinearLayout(context);
		base.setOrientation(LinearLayout.VERTICAL);
		base.setKeepScreenOn(true);
		// Rows go in first and the OK button last, so the button sits below every field.
		buildConfigViews(base);
		addOkButton(base);
		this.setContentView(base, this.matchParams);
	}
}
