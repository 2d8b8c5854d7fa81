/*
 * Saves an object's parameters to an XML file and rebuilds such an object from one, using
 * reflection on public methods named with the XCP_get and XCP_set prefixes. Saving writes a params
 * root, a block tagged with commName that records the object's class, and a phone block with this
 * device's Build attributes and one child per getter value. Loading instantiates the recorded
 * class and, when a phone block matches this device's model and manufacturer, readPhoneParams
 * passes each child to invokeSetter. Errors are logged through Logger and surface as false or null
 * rather than as exceptions.
 */
package com.landicorp.bluetooth.comm.api;

import android.os.Build;
import android.util.Xml;

import com.landicorp.robert.comm.control.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 读写参数配置文件。
 * 
 */
public class CommParamLoader2<T> {
	private final static String logFileName = "I-CommParamLoader.txt";
	private final static String intType = "int";
	private final static String shortType = "short";
	private final static String floatType = "float";
	/** Save/Load xml set The prefix name of the parameter */
	protected final static String xmlSetPrefix = "XCP_set";
	/** Save/Load xml get The prefix name of the parameter */
	protected final static String xmlGetPrefix = "XCP_get";
	protected final static String rootTag = "params";
	protected final static String audioTag = "audio";
	protected final static String phoneTag = "phone";

	// attribute
	protected final static String manufacturerAttr = "manufacturer";
	protected final static String brandAttr = "brand";
	protected final static String modelAttr = "model";
	protected final static String typeAttr = "type";
	protected final static String classAttr = "class";
	protected final static String productAttr = "product";
	protected final static String idAttr = "id";
	protected final static String bootloaderAttr = "bootloader";
	protected final static String deviceAttr = "device";
	protected final static String hardwareAttr = "hardware";
	protected final static String sdkAttr = "sdk";
	protected final static String unknownValue = "unknown";

	/**
	 * Build values are read when the loader is created; manufacturer and model decide which phone
	 * block a load accepts.
	 */
	private String manufacturer = android.os.Build.MANUFACTURER;
	private String model = android.os.Build.MODEL;
	private String commName = null;
	private String brand = android.os.Build.BRAND;
	private String sdkVersion = android.os.Build.VERSION.SDK;
	private String bootloader = android.os.Build.BOOTLOADER;
	private String device = android.os.Build.DEVICE;
	private String hardware = android.os.Build.HARDWARE;
	private String product = android.os.Build.PRODUCT;
	private String buildId = android.os.Build.ID;

	public CommParamLoader2(String commName) {
		// get current name
		this.commName = commName;
		if (commName == null) {
			// commName must be non-null because it names the block that is written and the tag
			// that parseXml looks for.
			throw new IllegalArgumentException("CommParamLoader : Invalid Arguments,commName = " + commName);
		}
	}

	public boolean saveToFile(String filePath, T param) {
		if (filePath != null) {
			File xmlFile = new File(filePath);
			OutputStream outStream = null;
			try {
				// FileOutputStream replaces any existing file; if it cannot be opened, the method
				// falls through to false.
				outStream = new FileOutputStream(xmlFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (outStream != null) {
				String manufacturerS = this.manufacturer;
				String modelS = this.model;
				boolean result = this.writeXml(outStream, param, manufacturerS, modelS);
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}
		}
		return false;
	}

	/**
	 * Returns null when the path is null or the file cannot be opened; otherwise it returns
	 * whatever parseXml produced, which may itself be null.
	 */
	public T loadFromFile(String filePath) {
		if (filePath != null) {
			File xmlFile = new File(filePath);
			InputStream inStream = null;
			try {
				inStream = new FileInputStream(xmlFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (inStream != null) {
				String manufacturerS = this.manufacturer;
				String modelS = this.model;
				T result = this.parseXml(inStream, manufacturerS, modelS);
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}
		}
		return null;
	}

	public T loadFromResource(String resPath) {
		if (resPath != null) {
			// Looks the path up on the class path through this class's loader; a missing resource
			// gives null.
			InputStream inStream = CommParamLoader2.class.getClassLoader().getResourceAsStream(resPath);
			if (inStream != null) {
				String manufacturerS = this.manufacturer;
				String modelS = this.model;
				T result = this.parseXml(inStream, manufacturerS, modelS);
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}
		}
		return null;
	}

	/**
	 * Example: for commName "bluetooth" and a getter XCP_getVolume returning short 3, the output
	 * is params, then bluetooth with a class attribute, then phone with the Build attributes,
	 * containing Volume with type "short" and text 3.
	 */
	protected boolean writeXml(OutputStream outStream, T param, String manufacturerNew, String modelNew) {
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(outStream, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, rootTag);
			{
				{
					serializer.startTag(null, this.commName);
					// parseXml later loads this class by name, so the param class needs a public
					// no-arg constructor.
					serializer.attribute(null, classAttr, param.getClass().getName());// 写入commClassName对应的class
					serializer.startTag(null, phoneTag);
					// 设置机型属性
					serializer.attribute(null, manufacturerAttr, manufacturerNew);
					serializer.attribute(null, modelAttr, modelNew);
					serializer.attribute(null, brandAttr, this.brand);
					serializer.attribute(null, bootloaderAttr, this.bootloader);
					serializer.attribute(null, deviceAttr, this.device);
					serializer.attribute(null, hardwareAttr, this.hardware);
					serializer.attribute(null, idAttr, this.buildId);
					serializer.attribute(null, productAttr, this.product);
					serializer.attribute(null, sdkAttr, this.sdkVersion);

					// 设置参数内容
					writeXmlParams(serializer, param);

					serializer.endTag(null, phoneTag);

					serializer.endTag(null, this.commName);
				}
			}
			serializer.endTag(null, rootTag);
			serializer.endDocument();
			serializer.flush();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Logger.shareInstance().writeLog(logFileName, "buildXMLStream : IllegalArgumentException " + e.getMessage());
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Logger.shareInstance().writeLog(logFileName, "buildXMLStream : IllegalStateException " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Logger.shareInstance().writeLog(logFileName, "buildXMLStream : IOException " + e.getMessage());
		}

		return true;
	}

	/**
	 * Returns as soon as the first matching phone block has been read. If the commName block ends
	 * without a match, the instance is returned with its constructor defaults; if no commName tag
	 * appears, or the class cannot be loaded, the result is null.
	 */
	protected T parseXml(InputStream inStream, String manufacturerNew, String modelNew) {
		T result = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(inStream, "utf-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equals(this.commName)) {
						String commClassName = parser.getAttributeValue(null, classAttr);
						try {
							Class<?> commClass = Class.forName(commClassName);
							result = createInstance(commClass);
						} catch (Exception e) {
							e.printStackTrace();
							Logger.shareInstance().writeLog(logFileName, "parseXMLStream : Class.forName(" + commClassName + ") Exception = " + e.getMessage());
							return result;
						}

					} else if (name.equals(phoneTag)) {
						// 读取manufacturer和Model的属性值,分别与当前值进行比较
						boolean matchAttributes = false;
						String manufacturerStr = parser.getAttributeValue(null, manufacturerAttr);
						String modelStr = parser.getAttributeValue(null, modelAttr);
						// The model must be equal ignoring case; the manufacturer then only has to
						// match when both the file and the device supply one. Example: a file
						// model "ABC" with no manufacturer attribute matches any device whose
						// model is "abc".
						if (modelNew.equalsIgnoreCase(modelStr)) {// 优先匹配model
							if (manufacturerStr == null || manufacturerNew == null)
								matchAttributes = true;
							else if (manufacturerStr.equalsIgnoreCase(manufacturerNew))
								matchAttributes = true;
						}

						// 若匹配，读取本机配置信息
						if (matchAttributes == true) {
							// If a matching phone block comes before any commName tag, result is
							// still null, readPhoneParams does nothing and null is returned.
							readPhoneParams(parser, result);
							return result;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals(this.commName))
						return result;
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Logger.shareInstance().writeLog(logFileName, "parseXMLStream XmlPullParserException : " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Logger.shareInstance().writeLog(logFileName, "parseXMLStream IOException : " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.shareInstance().writeLog(logFileName, "parseXMLStream exception : " + e.getMessage());
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private T createInstance(Class<?> commClass) throws IllegalAccessException, InstantiationException {
		// Class.newInstance needs an accessible no-arg constructor. The cast to T is unchecked
		// under erasure, so a stored class of the wrong type fails only where the caller uses the
		// object as its concrete type.
		return (T) commClass.newInstance();
	}

	private boolean writeXmlParams(XmlSerializer serializer, T param) {
		boolean result = false;
		try {
			// getMethods returns public methods, inherited ones included, in no fixed order, so
			// the order of elements in the file can vary.
			Method[] methods = param.getClass().getMethods();
			for (Method method : methods) {
				String methodName = method.getName();
				// A getter qualifies only if its name is longer than the prefix, it takes no
				// arguments and it returns a primitive. Because void counts as primitive here, a
				// void XCP_get method reaches the else branch and is only logged.
				if (methodName.length() > xmlGetPrefix.length() && method.getParameterTypes().length == 0 && method.getReturnType().isPrimitive() && methodName.substring(0, xmlGetPrefix.length()).equals(xmlGetPrefix)) {
					Class<?> returnType = method.getReturnType();
					// 参数的标识名称，去除xmlGetPrefix头
					String tagName = method.getName().substring(xmlGetPrefix.length());
					// xml参数项
					if (returnType == int.class) {
						serializer.startTag(null, tagName);
						serializer.attribute(null, typeAttr, intType);
						serializer.text("" + method.invoke(param));
						serializer.endTag(null, tagName);
					} else if (returnType == short.class) {
						serializer.startTag(null, tagName);
						serializer.attribute(null, typeAttr, shortType);
						serializer.text("" + method.invoke(param));
						serializer.endTag(null, tagName);
					} else if (returnType == float.class) {
						serializer.startTag(null, tagName);
						serializer.attribute(null, typeAttr, floatType);
						serializer.text("" + method.invoke(param));
						serializer.endTag(null, tagName);
					} else {
						Logger.shareInstance().writeLog(logFileName, "saveParams method return type unknow :" + returnType);
					}
				}
			}
			// Any exception from reflection or the serializer stops the loop and leaves the result
			// false, with the elements before it already written.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.shareInstance().writeLog(logFileName, "saveParams exception:" + e.getMessage());
		}
		return result;
	}

	/**
	 * Expects the parser to be on the phone start tag; if it is not, or when param or parser is
	 * null, it returns without reading.
	 */
	private void readPhoneParams(XmlPullParser parser, T param) throws XmlPullParserException, IOException {
		if (param == null || parser == null)
			return;
		// 读取XML格式文件
		// 确认当前的EventType
		if (parser.getEventType() != XmlPullParser.START_TAG)
			return;
		// 确认当前Tag<phone>
		String name = parser.getName();
		if (name == null)
			return;
		if (!name.equals(phoneTag))
			return;
		int eventType = parser.next();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// 分类参数类型
				String tagName = parser.getName();
				String paramType = parser.getAttributeValue(null, typeAttr);
				// nextText leaves the parser on this child's end tag, so the next loop step moves
				// past it. A child that holds nested elements makes nextText throw, which ends the
				// read in parseXml's catch.
				String paramValue = parser.nextText();
				invokeSetter(param, paramType, tagName, paramValue);
				break;
			case XmlPullParser.END_TAG:
				// Each child's end tag has already been passed after nextText, so the end tag seen
				// here is normally phone's.
				if (parser.getName().equals(phoneTag))
					return;
				break;
			}
			eventType = parser.next();
		}
	}

	/**
	 * The type attribute chooses how the value is parsed and the setter's parameter type, which
	 * must be exactly that primitive; a missing or unknown type does nothing. A bad number or a
	 * missing setter is logged and skipped, and the remaining parameters are still read. Example:
	 * type "short", tag Volume and value "3" call XCP_setVolume((short) 3).
	 */
	private void invokeSetter(Object param, String type, String tagName, String value) {
		try {
			if (intType.equals(type)) {
				int valueInt;
				valueInt = Integer.parseInt(value);
				String methodName = xmlSetPrefix + tagName;
				Method method;
				method = param.getClass().getMethod(methodName, int.class);
				method.invoke(param, valueInt);
			} else if (shortType.equals(type)) {
				short valueShort = Short.parseShort(value);
				String methodName = xmlSetPrefix + tagName;
				Method method = param.getClass().getMethod(methodName, short.class);
				method.invoke(param, valueShort);
			} else if (floatType.equals(type)) {
				float valueFloat = Float.parseFloat(value);
				String methodName = xmlSetPrefix + tagName;
				Method method = param.getClass().getMethod(methodName, float.class);
				method.invoke(param, valueFloat);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.shareInstance().writeLog(logFileName, "setParams exception:" + e.getMessage());
		}
	}
}
