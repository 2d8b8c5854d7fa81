/*
 * Builds an Android dialog that loads config entries from XML, creates a config object from them
 * and lets the user edit it. onCreate runs parseConfig, which hands the entries map to XmlUtil to
 * read from either a file or a resource; buildLayout runs only if that succeeds. buildConfigViews
 * then creates the object with XmlUtil.createObject and adds a checkbox or numeric field per
 * entry, and each listener writes into that object by reflection. The OK button passes the same
 * object to onConfigReady through LandiConfirmClickListener.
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

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 自定义一个Dialog,定义自己的setContentView和其它代码 只需要在onCreate里调用setContentView就可以了
 *
 */
public abstract class LandiConfigDialog extends Dialog {

    ViewGroup.LayoutParams matchParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    LinearLayout.LayoutParams fillWidthParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * A leading slash selects the file loader; any other path selects the resource loader.
     */
    String xmlPath;
    String rootKey;
    /**
     * Fully qualified name, used both to create the config object and to resolve the Class for
     * setField.
     */
    String className;
    String sdkName;
    Context context;
    XmlUtil loader = new XmlUtil();
    /**
     * Handed to the loader during parsing, then read twice: once to create config and once to
     * build the rows. As a LinkedHashMap, it keeps rows in insertion order.
     */
    LinkedHashMap<String, Object> entries = new LinkedHashMap<String, Object>();
    /**
     * Stays null until buildConfigViews runs. If parsing fails, no OK button is ever added, so
     * onConfigReady cannot be reached from this dialog.
     */
    Object config = null;
    private static final String TAG = "landi_tag_andcomlib_LandiTestConfigDialog";

    /**
     * Called with config after OK is clicked; the subclass casts it to the type it expects.
     */
    public abstract void onConfigReady(Object configObject);

    public LandiConfigDialog(Context context, String xmlPath, String className, String rootKey, String sdkName) {
        super(context);
        this.context = context;
        this.sdkName = sdkName;
        this.xmlPath = xmlPath;
        this.rootKey = rootKey;
        this.className = className;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log(TAG, "onCreate");
        this.setTitle("config param");
        // If parsing fails, the dialog shows only its title, with no rows and no OK button.
        boolean isParsed = parseConfig(xmlPath, rootKey, sdkName);
        Logger2.log(TAG, "解析是否成功:" + isParsed);
        if (isParsed) {
            buildLayout();
        }
    }


    /**
     * Example: "/sdcard/cfg.xml" is read as a file, while "xml/demo.xml" has no leading slash and
     * is read as a resource. A null xmlPath throws at startsWith.
     */
    private boolean parseConfig(String xmlPath, String rootKey, String sdkName) {
        if (xmlPath.startsWith("/")) {// 从file里读取配置信息
            return loader.modifyXmlFromFile(xmlPath, rootKey, sdkName, entries);
        } else {// 从资源里读取配置信息
            return loader.modifyXmlFromResource(xmlPath, rootKey, sdkName, entries);
        }
    }

    private void buildConfigViews(ViewGroup base) {
        // Created before any widget exists, so every listener below writes into this one instance,
        // the same one OK later delivers.
        config = loader.createObject(className, entries);//反射出实例对象
        final Object target = config;
        // Resolved once and captured by every listener for the reflective writes.
        final Class clazz = ReflectUtil.forName(className);
        Iterator<Map.Entry<String, Object>> it = entries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            final String key = entry.getKey();
            Object initValue = entry.getValue();

            // A value becomes a checkbox only if it equals the String "true" or "false". Any other
            // value, including a Boolean, gets a numeric field, and a null value throws here.
            if (initValue.equals("true") || initValue.equals("false")) {
                // 布尔数据用checkbox表示
                LinearLayout checkboxLayout = new LinearLayout(context);
                checkboxLayout.setOrientation(LinearLayout.HORIZONTAL);
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(key);
                checkBox.setChecked(initValue.equals("true"));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        Logger2.log(TAG, "value:" + isChecked);
                        ReflectUtil.setField(clazz, target, key, Boolean.valueOf(isChecked));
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
                // Each keystroke parses the whole text and stores it as an Integer, so typing 1, 2
                // and 0 stores 1, then 12, then 120.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        Logger2.log(TAG, "value:" + editText.getText().toString());
                        // An empty field, or a digit string beyond the int range such as
                        // 9999999999, leaves the last value in place.
                        if (!editText.getText().toString().equals("")) {
                            try {
                                ReflectUtil.setField(clazz, target, key,
                                        Integer.valueOf(Integer.parseInt(editText.getText()
                                                .toString())));
                            } catch (NumberFormatException e) {
                                Logger2.log(TAG, "value out of int range:" + editText.getText().toString());
                            }
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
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
        okBtn.setOnClickListener(new LandiConfirmClickListener(this));
        base.addView(okBtn, this.fillWidthParams);
    }

    private void buildLayout() {
        LinearLayout base = new LinearLayout(context);
        base.setOrientation(LinearLayout.VERTICAL);
        base.setKeepScreenOn(true);
        // Content is set before any rows exist. Views appended to base afterwards still appear,
        // because base is already the content view.
        this.setContentView(base, this.matchParams);
        buildConfigViews(base);
        // Added last so the button sits below all rows.
        addOkButton(base);
    }


    /**
     * Shows a sample dialog over a resource path. Its callback casts the delivered object to
     * BtConfig, logs the six fields and then cancels the dialog.
     */
    private void showDemoDialog(Context context) {
        new LandiConfigDialog(context, "com/landicorp/xml/ConfigurationTestDemo.xml", "com.landicorp.xml.ConfigurationTestDemo", "name", "BtCtsSdk") {

            @Override
            public void onConfigReady(Object configObject) {
                BtConfig config = (BtConfig) configObject;
                Logger2.log(TAG, "@@@@@exchangeDataTimeout:" + config.exchangeDataTimeout);
                Logger2.log(TAG, "@@@@@exchangeDataTime:" + config.exchangeDataTime);
                Logger2.log(TAG, "@@@@@exchangeDataLength:" + config.exchangeDataLength);
                Logger2.log(TAG, "@@@@@isDisBond:" + config.isDisBond);
                Logger2.log(TAG, "@@@@@openTime:" + config.openTime);
                Logger2.log(TAG, "@@@@@scanTime:" + config.scanTime);
                cancel();
            }
        }.show();
    }
}
