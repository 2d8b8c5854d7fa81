/*
 * Holds the shared constants of the card-reader library. These are debug and logging switches,
 * test keys, and the names of the preference store and its keys. They also include the state and
 * message codes passed between the device layer and its callers, the command and APDU status bytes
 * of the device protocol, and trade return codes. Most members are static final. isDebug,
 * isWriterLog, the key strings, the preference names, PosIsNotInit, the PosInitState chars and
 * MESSAGE_SSC are plain static fields, so any code can reassign them at run time and every reader
 * sees the change. AFPackageOrder reads PIN_ENCKey to encrypt PIN blocks, and LogWriter reads
 * isWriterLog before it opens its file.
 */
package com.zenrebex.anf01.lib.util;

public class AFConstant {
	// IsDebug Value : 测试开关
	public static boolean isDebug = true;
	/**
	 * LogWriter.open reads this flag. While it is false, open returns before creating its file
	 * writer, so print calls write nothing unless a writer was already opened while the flag was
	 * true.
	 */
	public static boolean isWriterLog = false;
	// 测试用密钥
	public static String MACKey = "12345678";
	/**
	 * The key is not stored as the hex text itself. It is the String made from the chars that
	 * AFCharUtils produces from that hex.
	 */
	public static String REGION_55_ENCKey = new String(AFCharUtils.ByteToCharArray(AFCharUtils.hexString2ByteArray("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")));// 55域的测试用密钥
	/**
	 * AFPackageOrder.getPinBlockNoPan reads this key. It turns the key back into bytes with
	 * StringToByteArray and passes those bytes to DES3Utils.encryptMode.
	 */
	public static String PIN_ENCKey = new String(AFCharUtils.ByteToCharArray(AFCharUtils.hexString2ByteArray("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")));// PIN加密的测试用密钥
	
	/**
	 * This names the preference store. The two names below are keys inside it.
	 */
	public static String SYSPREFERENCE = "com.zenrebex.anf01";// 系统缓存文件名
	/**
	 * The preference names are not final, so reassigning one at run time makes later reads look
	 * under a different key than earlier writes used.
	 */
	public static String SYSPREFERENCE_TIME = "signtime";// 签到时间缓存的key
	public static String SYSPREFERENCE_60_2 = "region_60_2";// 缓存rPin的key
	
	/**
	 * Unlike the preference names above, this one is static final with a literal value, so it is a
	 * compile-time constant and callers get it inlined.
	 */
	public static final String AUDIOSTATEPREFERENCES = "com.zenrebex.cswiperapi.audiopreferences";
	
	/**
	 * This is a non-final shared flag that starts as false. Nothing here synchronizes writes to
	 * it.
	 */
	public static boolean PosIsNotInit = false ;
	
	/**
	 * The three initial-state chars are not final, so any write to them changes the value for
	 * every reader in the process.
	 */
	public static char PosInitStateFF = 0XFF ;
	public static char PosInitState00 = 0X00 ;
	public static char PosInitState01 = 0X01;
	
	/**
	 * The counter starts at 0 and is shared, mutable state for every caller, with no
	 * synchronization in this class.
	 */
	public static int MESSAGE_SSC = 0;
	/**
	 * 设备当前状态
	 */
	public static final int STATE_CONNECT_SUCCESS = 1001;// 连接成功
	/**
	 * The state and message codes run without gaps from 1001 to 1068. A new code should take the
	 * next free value so that each code stays unique.
	 */
	public static final int STATE_CONNECT_FAIL = 1002;// 连接失败
	public static final int STATE_NO_CONNECTED = 1003;// 未连接
	public static final int STATE_DISCONNECTED = 1004;// 已断开
	public static final int STATE_SEND_ORDER = 1005;// 发送指令
	public static final int STATE_RECEIVE_MSG = 1006;// 接收数据
	public static final int STATE_ENC_DATA = 1007;// 加密数据
	public static final int STATE_ENC_RESULT = 1008;// 加密结果
	public static final int STATE_DEC_DATA = 1009;// 解密数据
	public static final int STATE_DEC_RESULT = 1010;// 解密结果
	public static final int STATE_GET_DEVICEINFO = 1011;// 获取设备信息
	public static final int STATE_GET_DEVICEINFO_RESULT = 1012;// 获取设备信息结果

	/**
	 * From 1013 to 1062, each request code is odd and its _RESULT code is the even value right
	 * after it. For example, 1025 pairs with 1026 and 1061 pairs with 1062.
	 */
	public static final int STATE_OPEN_DEVICE_ICORUP = 1013;// 开通写卡或更新密钥权限
	public static final int STATE_OPEN_DEVICE_ICORUP_RESULT = 1014;// 开通写卡或更新密钥权限结果
	public static final int STATE_OPEN_DEVICE_IC = 1015;// 开通写卡权限
	public static final int STATE_OPEN_DEVICE_IC_RESULT = 1016;// 开通写卡权限结果
	public static final int STATE_OPEN_DEVICE_UP = 1017;// 更新密钥权限
	public static final int STATE_OPEN_DEVICE_UP_RESULT = 1018;// 更新密钥权限结果
	public static final int STATE_GET_ICCARD_NUMBER = 1019;// 获取IC卡卡号
	public static final int STATE_GET_ICCARD_NUMBER_RESULT = 1020;// 获取IC卡卡号结果
	public static final int STATE_GET_UPCARD_NUMBER = 1021;// 设置更新密钥的卡号
	public static final int STATE_GET_UPCARD_NUMBER_RESULT = 1022;// 设置更新密钥的卡号结果
	public static final int STATE_CANCLE_OPER = 1023;// 取消操作
	public static final int STATE_CANCLE_OPER_RESULT = 1024;// 取消操作结果

	public static final int STATE_DEAL_PBOC_TRANSMIT = 1025;// 30域交易一----接口424
	public static final int STATE_DEAL_PBOC_TRANSMIT_RESULT = 1026;// 30域交易一结果----接口424回调
	public static final int STATE_DEAL_PBOC_TWO_TRANSMIT = 1027;// 30域交易二----接口424---调DLL接口补TLV数据
	public static final int STATE_DEAL_PBOC_TWO_TRANSMIT_RESULT = 1028;// 30域交易二结果----接口424---DLL接口回调
	public static final int STATE_DELETE_INITDATA_TRANSMIT = 1029;// 30域冲正灌密文第8步----接口AC处理---DLL接口
	public static final int STATE_DELETE_INITDATA_TRANSMIT_RESULT = 1030;// 30域冲正灌密文第8步结果----接口AC处理---DLL接口回调
	public static final int STATE_ENC_PINBLOCK_TRANSMIT = 1031;// 密码输入接口710---初始化---DLL接口
	public static final int STATE_ENC_PINBLOCK_TRANSMIT_RESULT = 1032;// 密码输入接口710结果---初始化---DLL接口回调
	public static final int STATE_PBOC_END_TRANSMIT = 1033;// 交易数据最后处理接口----接口354---DLL接口
																// 冲正模函数不调用
	public static final int STATE_PBOC_END_TRANSMIT_RESULT = 1034;// 交易数据最后处理接口结果----接口354---DLL接口回调
																	// 冲正模函数不调用
	public static final int STATE_GET_REVERSAL_TRANSMIT = 1035;// 获取交易冲正字符串----接口939---DLL接口
	public static final int STATE_GET_REVERSAL_TRANSMIT_RESULT = 1036;// 获取交易冲正字符串结果----接口939---DLL接口回调
	public static final int STATE_DEL_REVERSAL_TRANSMIT = 1037;// 清除交易冲正数据----接口AD---DLL接口
	public static final int STATE_DEL_REVERSAL_TRANSMIT_RESULT = 1038;// 清除交易冲正数据结果----接口AD---DLL接口回调
	public static final int STATE_SET_TAC_TRANSMIT = 1039;// 53域设置520接口---获取结果58
	public static final int STATE_SET_TAC_TRANSMIT_RESULT = 1040;// 53域设置520接口结果
	public static final int STATE_SET_TRADEINFO_TRANSMIT = 1041;// 设置交易信息接口322--初始化
	public static final int STATE_SET_TRADEINFO_TRANSMIT_RESULT = 1042;// 设置交易信息接口322结果--初始化---DLL
																		// 376回调
	public static final int STATE_GET_PIN_STATE_TRANSMIT = 1043;// 获取终端PIN密钥状态接口470
	public static final int STATE_GET_PIN_STATE_TRANSMIT_RESULT = 1044;// 获取终端PIN密钥状态接口470结果
	public static final int STATE_LOAD_MAINKEY_TRANSMIT = 1045;// 导入PIN加密主密钥接口--621
	public static final int STATE_LOAD_MAINKEY_TRANSMIT_RESULT = 1046;// 导入PIN加密主密钥接口结果--621
	public static final int STATE_LOAD_WORKKEY_TRANSMIT = 1047;// 导入DES密钥接口788
	public static final int STATE_LOAD_WORKKEY_TRANSMIT_RESULT = 1048;// 导入DES密钥接口788结果

	public static final int STATE_CALCMAC_TRANSMIT = 1049;// 计算MAC接口848
	public static final int STATE_CALCMAC_TRANSMIT_RESULT = 1050;// 计算MAC接口848结果
	public static final int STATE_VERIFYMAC_TRANSMIT = 1051;// 验证MAC接口839
	public static final int STATE_VERIFYMAC_TRANSMIT_RESULT = 1052;// 验证MAC接口839结果

	public static final int STATE_WRITE_USERINFO = 1053;// 写用户信息
	public static final int STATE_WRITE_USERINFO_RESULT = 1054;// 写用户信息结果
	public static final int STATE_READ_USERINFO = 1055;// 读用户信息
	public static final int STATE_READ_USERINFO_RESULT = 1056;// 读用户信息结果

	public static final int STATE_GET_IC_CARDNUM = 1057;// 获取IC卡卡号
	public static final int STATE_GET_IC_CARDNUM_RESULT = 1058;// 获取IC卡卡号结果
	public static final int STATE_WRITE_DEVICEINFO = 1059;// 写入设备信息
	public static final int STATE_WRITE_DEVICEINFO_RESULT = 1060;// 写入设备信息结果

	public static final int STATE_UPDATE_HARDWARE = 1061;//更新硬件
	public static final int STATE_UPDATE_HARDWARE_RESULT = 1062;//更新硬件结果

	/**
	 * The two scan codes have no _RESULT partner, unlike the paired codes above them.
	 */
	public static final int STATE_SCAN_SUCCESS = 1063;// 扫描成功
	public static final int STATE_SCAN_OVER = 1064;// 扫描完成

	/**
	 * The MSG_ codes continue the same number range as the STATE_ codes. A single switch can
	 * therefore handle both sets without two cases sharing a value.
	 */
	public static final int MSG_CANCLE_OPER = 1065;// 取消操作
	public static final int MSG_CANCLE_OPER_ONLYSEND = 1066;// 取消操作,只发送
	public static final int MSG_CANCLE_OPER_RESULT = 1067;// 取消操作结果
	/**
	 * 1068 is a result code with no matching request code in this class.
	 */
	public static final int STATE_ENC_MONEYBLOCK_TRANSMIT_RESULT = 1068;// 设置加密的用户信息返回值

	/**
	 * linkLikeIC文档中,ORDERID-1的标签定义
	 */
	public static final char OrderId_1_D1 = 0XD1;// 获取
	/**
	 * The first-command-byte values are chars, so getLRCSendOrder can concatenate them straight
	 * into the frame string it builds from its orderId_1 parameter.
	 */
	public static final char OrderId_1_F1 = 0XF1;// 设置
	public static final char OrderId_1_1A = 0X1A;// 身份认证
	public static final char OrderId_1_1C = 0X1C;// 显示签名信息
	public static final char OrderId_1_1D = 0X1D;// 获得签名信息
	public static final char OrderId_1_1E = 0X1E;// 获得mac
	/**
	 * linkLikeIC文档中,ORDERID-2的标签定义
	 */
	public static final char OrderId_2_00 = 0X00;
	/**
	 * The OrderId_2 values go into the second command byte, right after orderId_1 in each frame.
	 * The value 0X0b is the same as 0x0B; the lowercase digit does not change it.
	 */
	public static final char OrderId_2_01 = 0X01;
	public static final char OrderId_2_02 = 0X02;
	public static final char OrderId_2_03 = 0X03;
	public static final char OrderId_2_04 = 0X04;
	public static final char OrderId_2_05 = 0X05;
	public static final char OrderId_2_06 = 0X06;
	public static final char OrderId_2_07 = 0X07;
	public static final char OrderId_2_08 = 0X08;
	public static final char OrderId_2_09 = 0X09;
	public static final char OrderId_2_0B = 0X0b;
	public static final char OrderId_2_10 = 0X10;
	public static final char OrderId_2_12 = 0X12;
	public static final char OrderId_2_1A = 0X1A;
	public static final char OrderId_2_21 = 0X21;
	public static final char OrderId_2_22 = 0X22;
	public static final char OrderId_2_5A = 0X5A;

	/**
	 * 指令中数据部分的结束标签
	 */
	public static final char OrderEndTAG = 0X03;

	/**
	 * APDU状态字SW1
	 */
	public static final char APDU_SW1_62 = 0X62;
	public static final char APDU_SW1_63 = 0X63;
	public static final char APDU_SW1_65 = 0X65;
	public static final char APDU_SW1_67 = 0X67;
	public static final char APDU_SW1_69 = 0X69;
	public static final char APDU_SW1_6A = 0X6A;
	public static final char APDU_SW1_6D = 0X6D;
	public static final char APDU_SW1_6E = 0X6E;
	public static final char APDU_SW1_6F = 0X6F;
	/**
	 * Together with APDU_SW2_00, this forms the ISO 7816 status word 9000, which means normal
	 * completion.
	 */
	public static final char APDU_SW1_90 = 0X90;
	public static final char APDU_SW1_93 = 0X93;
	public static final char APDU_SW1_94 = 0X94;
	/**
	 * APDU状态字SW2
	 */
	public static final char APDU_SW2_00 = 0X00;
	public static final char APDU_SW2_03 = 0X03;
	public static final char APDU_SW2_81 = 0X81;
	public static final char APDU_SW2_82 = 0X82;
	public static final char APDU_SW2_83 = 0X83;
	public static final char APDU_SW2_85 = 0X85;
	public static final char APDU_SW2_86 = 0X86;
	public static final char APDU_SW2_87 = 0X87;

	/**
	 * 字节数组的TAG标签
	 */
	// 交易结果
	public static final char TAG_DEAL_PSW = 0X40;// 密码
	/**
	 * 0X80 does not fit in a signed Java byte, so casting it to byte gives -128. Compare it
	 * against raw byte data only after masking that data with 0xFF.
	 */
	public static final char TAG_DEAL_MAC = 0X80;// MAC
	/**
	 * 交易状态 0000 原子交易成功，不一定是业务请求结果，表示和后台交互成功，一定要联网
	 */
	public static final String TRADE_STATE_TAG = "0000";// 交易状态的标签
	// ------------->交易返回值
	/**
	 * 交易返回码:成功
	 */
	public static final String TRADE_VALUE_SUCCESS = TRADE_STATE_TAG;
	/**
	 * 交易返回码:交易失败
	 */
	public static final String TRADE_VALUE_EXCEPTION_ERROR = "0001";// 交易失败
	/**
	 * 交易返回码:交易超时
	 */
	public static final String TRADE_VALUE_EXCEPTION_OUTTIME = "0002";// 交易超时
	/**
	 * 交易返回码:卡出错
	 */
	public static final String TRADE_VALUE_EXCEPTION_CARD = "0003";// 卡出错
	/**
	 * 交易返回码:未连接
	 */
	public static final String TRADE_VALUE_EXCEPTION_NOCONNECT = "0004";// 未连接
	/**
	 * 交易返回码:刷卡器--IC卡
	 */
	public static final String TRADE_VALUE_EXCEPTION_SWIPER_IC = "0005";// 刷卡器--IC卡
	/**
	 * 交易返回码:按下取消键
	 */
	public static final String TRADE_VALUE_EXCEPTION_PRESS_CANCLE = "0006";// 按下取消键
	// 断开连接重连标识
	public static final int TOTime = 30;// 断开重连次一定时间值
	/**
	 * 预定义字符
	 */
	public static final int PARTPAKAGELEN = 256;// 分包长度
	// 报文起始字节
	public static final char START_CHAR_1_4C = 'A';
	/**
	 * START_CHAR_1_4C holds 'A' (0x41), and this constant holds 0x46, which is the character 'F'.
	 * getLRCSendOrder writes its two start chars ahead of the length bytes and leaves them out of
	 * the LRC.
	 */
	public static final char START_CHAR_2_4B = (char) 0x46;
	/**
	 * 第4个字节CHAR,区分应用 ASCII值对应字符：1代表60域各区别开，2代表0800及禁止联网等维护指令
	 */
	public static final char IndicatingBit_2F = '/';
	/**
	 * '/' is 0x2F, '?' is 0x3F and 'O' is 0x4F, matching the hex in each name. The chosen char is
	 * passed as the indicating_bit parameter of getLRCSendOrder, where it counts toward both the
	 * frame length and the LRC.
	 */
	public static final char IndicatingBit_3F = '?';
	public static final char IndicatingBit_4F = 'O';

	/**
	 * 手机型号集合
	 */
	private static final String playNeedStop = ",ZTE N881E,CoolPad8020+,HUAWEI D2-2010,";
	private static final String rValue0Str = ",GT-N7000,SCH-I699,GT-S5831i,HUAWEI G700-T00,HTC T329t,Lenovo K860i,ZTE N5," +
			"8720,Lenovo S898t,K-Touch U86,8150D,HTC 606w,GT-I9308,SCH-N719,SM-N9008V,";
	private static final String rValue1Str = ",HUAWEI D2-2010,ZTE U950,HUAWEI A199,HUAWEI P6-U06,";

	
}
