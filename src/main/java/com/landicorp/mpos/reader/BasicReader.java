/*
 * Drives a payment card reader over a request and reply link. Each public request method stores
 * its callback in a listener field, writes a command id into the shared lastValue field, and sends
 * a frame built by commandBuilder. When a reply arrives, onReceive2 parses it and handleResponse
 * joins SW1 and SW2 into one status. Any status other than 0x9000 goes to handleError; otherwise
 * the branch matching lastValue decodes the TLV data and calls the stored listener. Timeouts and
 * link errors also go through handleError, which picks the listener by the same lastValue, so a
 * second request sent before the first reply takes over that reply.
 */
package com.landicorp.mpos.reader;

import android.util.Log;

import com.landicorp.bluetooth.comm.api.DownloadCallback;
import com.landicorp.mpos.reader.model.BasicResponsePacket;
import com.landicorp.mpos.reader.model.DOLType;
import com.landicorp.mpos.reader.model.EncryptPinData;
import com.landicorp.mpos.reader.model.LoadKeyParameter;
import com.landicorp.mpos.reader.model.M1CardAuthModel;
import com.landicorp.mpos.reader.model.MPocCalculateMacDataIn;
import com.landicorp.mpos.reader.model.MPosAID;
import com.landicorp.mpos.reader.model.MPosAddPublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosCandidateAID;
import com.landicorp.mpos.reader.model.MPosCapability;
import com.landicorp.mpos.reader.model.MPosCardHolderValidResult;
import com.landicorp.mpos.reader.model.MPosDeleteAIDParameter;
import com.landicorp.mpos.reader.model.MPosDeletePublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosEMVStartParameter;
import com.landicorp.mpos.reader.model.MPosInputPinDataIn;
import com.landicorp.mpos.reader.model.MPosKeyBoardData;
import com.landicorp.mpos.reader.model.MPosPBOCOnlineData;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.reader.model.MPosQPBOCStartTradeParameter;
import com.landicorp.mpos.reader.model.MPosQpbocReadFlowResult;
import com.landicorp.mpos.reader.model.MPosResultCode;
import com.landicorp.mpos.reader.model.MPosScreenLine;
import com.landicorp.mpos.reader.model.MPosSelectApplicationResult;
import com.landicorp.mpos.reader.model.MPosTerminalInfo;
import com.landicorp.mpos.reader.model.MPosTrackParameter;
import com.landicorp.mpos.reader.model.MposTrackData;
import com.landicorp.mpos.reader.model.PANParameter;
import com.landicorp.mpos.reader.model.UserData;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.ByteUtils;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.mpos.util.TlvUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

/**
 * The listener fields, lastValue, debugEnabled, send, sendBytes and downloadFile are not declared
 * here and are inherited from AbstractReader. Instances are normally obtained through getInstance.
 */
public class BasicReader extends AbstractReader {
	/**
	 * Ids for the W1 power-off and the secure M1 read and write. In this class every command id is
	 * used only to set lastValue and to be compared with it in handleResponse and handleError.
	 */
	protected static final long POWER_OFF_W1_CMD= 1095485554688L;
	protected static final long SECURE_READ_M1_CMD= 1095486144512L;
	protected static final long SECURE_WRITE_M1_CMD= 1095486210048L;
	private static final String LOG_TAG2 = "BasicReader";
	private static final String VERSION = "1.1.7";
	/**
	 * Static, so it is shared by every BasicReader. getDeviceInfo sets it, and the
	 * GET_DEVICE_INFO_CMD branch compares the reply's one-byte FF1C value with it.
	 */
	private static byte expectedManufacturerCode;
	
	/**
	 * Negative ids for encryptDataByMpos and decryptDataByMpos. They must stay distinct from every
	 * other id, because the dispatch picks a branch by equality with lastValue alone.
	 */
	private static final long ENCRYPT_DATA_MPOS_CMD = -7731712L;
	private static final long DECRYPT_DATA_MPOS_CMD = -7731711L;

	/**
	 * Static encoding name shared by all readers and changed through setCharset. The decoding in
	 * handleResponse names its own fixed encodings (US-ASCII, GB2312, gbk) instead of reading this
	 * field.
	 */
	private static String charset = "GBK";
	
	public static String getVersion(){
		return VERSION;
	}
	
	/**
	 * Takes effect for every reader at once because the field is static. The name is stored as
	 * given, without any check that the charset exists.
	 */
	public static void setCharset(String _charset){
		charset = _charset;
	}
	
	public static String getCharset(){
		return charset;
	}
	
	/**
	 * Filled by calling getProtocol while the object is being constructed, so a subclass that
	 * overrides getProtocol supplies its own builder here. Every request method builds its frame
	 * through this field.
	 */
	public ReaderCommandBuilder commandBuilder = getProtocol();

	/**
	 * Only forwards to the superclass. The debugEnabled flag tested before each Log call in this
	 * class is the inherited one.
	 */
	@Override
	public void setDebug(boolean debug) {
		super.setDebug(debug);
	}
	
	/**
	 * Set by getInstance. It stays null when construction threw, so the next getInstance call
	 * tries again.
	 */
	public static BasicReader instance = null;
	
	/**
	 * Creates one shared reader on first use. The method is synchronized so that two threads
	 * calling it together do not both construct one. A constructor exception is swallowed and null
	 * is returned, so callers must check the result.
	 */
	public static synchronized BasicReader getInstance() {
		if(instance != null){
			return instance;
		}
		
		try {
			instance = new BasicReader();
		} catch (Exception e) {
			instance = null;
		}
		return instance;
	}
	
	
	/**
	 * Command ids. Each request method stores one in lastValue before sending, and the reply is
	 * routed by comparing lastValue with these constants. Requests that store the same id share
	 * one branch, as getTrackData and getTrackDataCipher do, or getUserData and the taximeter
	 * requests.
	 */
	public static final long RESET_DEVICE_CMD = 1095216660480L;
	public static final long GET_CAPABILITY_CMD = 1095216791552L;
	
	public static final long GET_DATETIME_CMD = 1095216857088L;
	public static final long SET_DATETIME_CMD = 1095216857344L;
	public static final long GET_DEVICE_INFO_CMD = 1095216922624L;
	public static final long SET_TERMINAL_INFO_CMD = 1095216922625L;
	public static final long TEST_LINK_CMD = 1095217053696L;
	
	public static final long CHECK_IC_CARD_CMD = 1095233437696L;
	public static final long WAIT_CARD_CMD = 1095233503232L;
	public static final long WAIT_UNPLUG_CMD = 1095233568768L;
	public static final long POWER_UP_IC_CMD = 1095250280448L;
	public static final long POWER_DOWN_IC_CMD = 1095250214912L;
	public static final long SEND_APDU_CMD = 1095267057664L;
	public static final long CLEAR_SCREEN_BACKLIGHT_OFF_CMD = 1095283769344L;
	public static final long SET_BACKLIGHT_LEVEL_CMD = 1095283769600L;
	public static final long BACKLIGHT_OFF_CMD = 1095283769856L;
	public static final long BACKLIGHT_ON_CMD = 1095283770112L;
	public static final long CLEAR_SCREEN_CMD = 1095283770368L;
	public static final long DISPLAY_LINES_CMD = 1095300546560L;
	public static final long DISPLAY_LINES_LIST_CMD = 1095300547072L;
	public static final long GET_KEYBOARD_CMD = 1095367655424L;
	
	public static final long SET_USER_DATA_CMD = 1095216988160L;	  // 配置商户号、终端号等终端信息
	public static final long GET_USER_DATA_CMD = 1095216988416L;   // 获取商户号、终端号等信息
	
	public static final long READ_OFFLINE_FLOW_CMD = 1097383084032L;
	public static final long GET_OFFLINE_FLOW_NUM_CMD = 1097383215104L;
	public static final long DELETE_ALL_OFFLINE_CMD = 1097383280640L;
	public static final long DELETE_OFFLINE_CMD = 1097383149568L;

	
	/**
	 * EMV flow ids. Every reply in this group except emvStop's carries a one-byte FF71 status, and
	 * handleResponse checks it before reading any other tag.
	 */
	public static final long START_EMV_CMD = 1097381969920L;
	public static final long FINAL_SELECT_CMD = 1097382035456L;
	public static final long EMV_PROCESS_CMD = 1097382100992L;
	public static final long EMV_CONTINUE_CMD = 1097382166528L;
	public static final long EMV_COMPLETE_CMD = 1097382232064L;
	public static final long EMV_STOP_CMD = 1097382297600L;
	
	public static final long BEEP_CMD = 1095384432640L;
	public static final long LIGHT_ON_CMD = 1095384498176L;
	public static final long LIGHT_OFF_CMD = 1095384498177L;
	public static final long GET_ELECTRICITY_CMD = 1095384563712L;
	
	public static final long PRINT_CONTROL_CMD = 1095401209856L;
	public static final long GET_PRINT_STATE_CMD = 1095401275392L;
	public static final long PRINT_QUERY_CMD = 1095401340928L;
	public static final long PRINT_CMD = 1095401406464L;
	public static final long PRINT_CANCEL_CMD = 1095401472000L;

	public static final long WRITE_REVERSAL_CMD = 1095468384256L;
	public static final long READ_REVERSAL_CMD = 1095468318720L;
	public static final long CLEAR_REVERSAL_CMD =1095468449792L;
	
	public static final long SET_AID_VERSION_CMD =1097381576704L;
	public static final long ADD_AID_CMD = 1097380921344L;
	public static final long CLEAR_AIDS_CMD =1097380986880L;
	public static final long DELETE_AID_CMD = 1097381511168L;
	public static final long SET_PUBKEY_VERSION_CMD =1097381642240L;
	public static final long ADD_PUBKEY_CMD = 1097381052416L;
	public static final long DELETE_PUBKEY_CMD = 1097381117952L;
	public static final long CLEAR_PUBKEYS_CMD = 1097381183488L;
	public static final long SET_TLV_CMD = 1097381249024L;
	public static final long TLV_QUERY_CMD = 1097381314560L;
	public static final long CONFIG_DOL_CMD = 1097381380096L;
	public static final long GET_DOL_CMD = 1097381445632L;
	protected static final long GET_SIGNATURE_CMD = 1095501873152L;

	public static final long LOAD_TRACK_KEY_CMD = 1097531982080L;
	public static final long LOAD_PIN_KEY_CMD = 1097531982336L;
	public static final long LOAD_MAC_KEY_CMD = 1097531982592L;
	public static final long LOAD_SESSION_KEY_CMD = 1097531982593L;
	public static final long CALC_MAC_CMD = 1097532047360L;
	public static final long INPUT_PIN_CMD = 1097532112896L;
	public static final long GET_TRACK_CIPHER_KEYS_CMD = 1097532375040L;
	public static final long GET_TRACK_CIPHER_CMD = 1097532178688L;
	public static final long GET_TRACK_PLAIN_CMD = 1097532178432L;
	public static final long GET_PAN_CIPHER_CMD = 1097532244224L;
	public static final long GET_PAN_CMD = 1097532243968L;

	public static final long LOAD_X509_CMD = 1097565470720L;
	public static final long LOAD_X509_EXT_CMD = 1097565470976L;
	public static final long REQUEST_RSA_PIN_CMD = 1097565536256L;
	
	public static final long QUERY_KEY_INFO_CMD = 1097548693504L;
	public static final long ACQUIRE_AUTHEN_CMD = 1097548759040L;
	public static final long DISPATCH_AUTHEN_CMD = 1097548824576L;
	public static final long ACQUIRE_KEY_LOAD_CMD = 1097548890112L;
	public static final long UPDATE_MASTER_KEY_CMD = 1097548955648L;
	public static final long LOAD_MASTER_KEY_CMD = 1097532043008L;
	public static final long UPDATE_MASTER_KEY_WITH_DATA_CMD = 280976794124288L;
	
	public static final long QPBOC_START_CMD = 1097383018496L;

	public static final long CMD_FE01000000 = 1090938470400L;
	public static final long CMD_FE00000000 = 1090921693184L;
	
	public static final long CREATE_KEY_PAIR_CMD = 280976794058752L;

	public static final long CMD_FF8109000000 = 280929666859008L;
	
	
	public static final long GET_CIPHER_DATA_CMD = 280968271233024L;

	public static final long WAIT_INPUT_DATA_CMD = 280414153342976L;

	public static final long LOAD_QR_PUBKEY_CMD = 4287430656L;

	public static final long CREATE_QR_IMAGE_CMD = 4287430912L;
	
	protected static final long GET_RANDOM_CODE_CMD = 1097532440576L;
	protected static final long ENCRYPT_PIN_CMD = 1097532506112L;
	
	protected static final long PACK_ENC_CMD = 1097532964864L;
	
	public static final long GET_SIGN_IMAGE_CMD= 4279304192L;
	
	protected static final long ACTIVE_M1_CMD = 1095485095936L;
	protected static final long AUTH_M1_CMD = 1095485161472L;
	protected static final long READ_M1_CMD = 1095485227008L;
	protected static final long WRITE_M1_CMD = 1095485292544L;
	protected static final long ADD_DATA_M1_CMD = 1095485358080L;
	protected static final long SUB_DATA_M1_CMD = 1095485423616L;
	protected static final long COPY_DATA_M1_CMD = 1095485489152L;
	
	/**
	 * Marks sendCommand, whose frame bypasses commandBuilder. Its reply data is handed back as hex
	 * text.
	 */
	public static final long SEND_COMMAND_CMD = -1L;
	
	/**
	 * Marks enterFirmwareUpdateMode, which also sends fixed raw bytes rather than a built command.
	 */
	public static final long ENTER_FIRMWARE_UPDATE_CMD = -255L;
	
    /**
     * The listener and lastValue are set before sending, so the dispatch that handles the reply
     * finds both. A 0x9000 reply counts as success and its data is not read. Exceptions from
     * building or sending are only printed, so a failed send causes no listener callback from this
     * method.
     */
    public synchronized void resetDevice(BasicReaderListeners.ResetDeviceListener listener){
		
		resetDeviceListener = listener;
		
		lastValue = RESET_DEVICE_CMD;
		try {
			send(commandBuilder.buildResetCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
    /**
     * handleCapability wraps the reply's FF2F value in an MPosCapability. A reply without FF2F
     * reaches the listener as error 19.
     */
    public synchronized void getDeviceCapability(BasicReaderListeners.GetDeviceCapabilityListener listener){
		
		deviceCapabilityListener = listener;
		
		lastValue = GET_CAPABILITY_CMD;
		try {
			send(commandBuilder.buildQueryCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * <p>获取设备键盘。</p>
	 */
	public synchronized void getDeviceKeyBoard(String prompt, List<String> items, BasicReaderListeners.GetDeviceKeyBoardListener listener, int timeout){

		// The same timeout value goes into the frame and into the wait passed to send. The reply's
		// first FF31 byte sets the confirm flag, the cancel flag, or, for any other byte, the
		// timeout flag of an MPosKeyBoardData.
		this.deviceKeyBoardListener = listener;
		lastValue = GET_KEYBOARD_CMD;
		try {
			send(commandBuilder.buildScreenDisplayCommand(prompt, items, timeout),timeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Differs from getDeviceKeyBoard only in using buildDefaultScreenDisplayCommand. Both store
	 * GET_KEYBOARD_CMD, so the reply is decoded the same way.
	 */
	public synchronized void getDeviceKeyBoardAlt(String prompt, List<String> items, BasicReaderListeners.GetDeviceKeyBoardListener listener, int timeout){

		this.deviceKeyBoardListener = listener;
		lastValue = GET_KEYBOARD_CMD;
		try {
			send(commandBuilder.buildDefaultScreenDisplayCommand(prompt, items, timeout),timeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置商户号、终端号等终端信息
	 * @param userData 需要设置的数据
	 * @param listener
	 */
	public synchronized void setUserData(UserData userData, BasicReaderListeners.SetUserDataListener listener,int timeout ){
		// A 0x9000 reply is success and nothing in its data is read. The same timeout value goes
		// into the frame and into send's wait.
		this.setUserDataListener = listener;
		lastValue = SET_USER_DATA_CMD;
		try {
			send(commandBuilder.buildBatchInfoCommand(userData, timeout),timeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * orderCmd goes straight into buildTradeInfoCommand, the builder getTaximeterData calls with
	 * 0x63. The reply branch passes onGetUserDataSucc the FF2D batch number followed by the FF02
	 * trace number, so batch "000001" and trace "000123" give "000001000123". With FF02 alone, the
	 * text is just the trace number.
	 */
	public synchronized void getUserData( int orderCmd, BasicReaderListeners.GetUserDataListener listener,int timeout){
		this.getUserDataListener = listener;
		
		lastValue = GET_USER_DATA_CMD;
		try {
			send(commandBuilder.buildTradeInfoCommand( orderCmd, timeout),timeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shares GET_USER_DATA_CMD with getUserData, so the reply goes through the same branch. That
	 * branch calls taximeterDataListener first, with a UserData whose taximeter data is the DF01
	 * value, and then calls getUserDataListener. On error, handleError notifies
	 * getUserDataListener instead when one is still stored from an earlier getUserData call.
	 */
	public synchronized void getTaximeterData( BasicReaderListeners.GetTaximeterDataListener listener,int timeout){
		this.taximeterDataListener = listener;
		
		lastValue = GET_USER_DATA_CMD;
		try {
			send(commandBuilder.buildTradeInfoCommand(0x63, timeout),timeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same frame, id and listener field as getTaximeterData, so the two calls behave the
	 * same.
	 */
	public synchronized void getTaximeterDataAlt( BasicReaderListeners.GetTaximeterDataListener listener,int timeout){
		this.taximeterDataListener = listener;
		
		lastValue =  GET_USER_DATA_CMD;
		try {
			send(commandBuilder.buildTradeInfoCommand( 0x63, timeout),timeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * The whole reply data field is decoded as US-ASCII and passed on without parsing, so the
     * date-time text has whatever layout the device sends.
     */
    public synchronized void getDateTime(BasicReaderListeners.GetDateTimeListener listener){
		
		dateTimeListener = listener;
		
		lastValue = GET_DATETIME_CMD;
		try {
			send(commandBuilder.buildPollCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * newDateTime is passed to buildSelectWithDataCommand without any check here. A 0x9000 reply
	 * calls onSetDateTimeSucc without reading data.
	 */
	public synchronized void setDateTime(String newDateTime, BasicReaderListeners.SetDateTimeListener listener){

		setDateTimeListener = listener;
		
		lastValue = SET_DATETIME_CMD;
		try {
			send(commandBuilder.buildSelectWithDataCommand(newDateTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores manufacturerCode in the static expectedManufacturerCode before sending. The reply
	 * branch accepts the device info when FF1C is absent or equals that byte, and reports error 2
	 * otherwise. For example, expecting 0x01 and receiving an FF1C of 0x02 gives onError(2, ...).
	 */
	public synchronized void getDeviceInfo(BasicReaderListeners.GetDeviceInfoListener listener, byte manufacturerCode){
		
		deviceInfoListener = listener;
		expectedManufacturerCode = manufacturerCode;
		
		lastValue = GET_DEVICE_INFO_CMD;
		try {
			send(commandBuilder.buildStatusCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置终端信息
	 * @param terminalInfo
	 * @param listener
	 */
	public synchronized void setTerminalInfo(MPosTerminalInfo terminalInfo,BasicReaderListeners.SetTerminalInfoListener listener){
		
		// buildTerminalInfoCommand encodes the terminal info. A 0x9000 reply calls
		// onSetTerminalInfoSucc without reading data.
		setTerminalInfoListener = listener;
		
		lastValue = SET_TERMINAL_INFO_CMD;
		try {
			send(commandBuilder.buildTerminalInfoCommand(terminalInfo));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts as a round-trip check: a 0x9000 reply calls onTestCommunicationLinkSucc. A timeout
	 * reaches the same listener's onError with code 3 through onTimeout2.
	 */
	public synchronized void testCommunicationLink(BasicReaderListeners.TestCommunicationLinkListener listener){
		
		testCommLinkListener = listener;
		
		lastValue = TEST_LINK_CMD;
		try {
			send(commandBuilder.buildClearCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The result is reported as a boolean either way. A 0x9000 reply gives true. An error reply or
	 * a timeout gives onCheckICCardOnSucc(false) instead of onError, except for the cancel code
	 * that handleError checks first.
	 */
	public synchronized void checkICCardOn(BasicReaderListeners.CheckICCardOnListener listener){
		
		checkICCardListener = listener;
		
		lastValue = CHECK_IC_CARD_CMD;
		try {
			send(commandBuilder.buildEjectCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * timeout goes into the frame, but send always waits 60 * 1000 whatever its value. While
	 * waiting, onProgress2 turns progress codes into prompt text for this listener. The final
	 * reply's one-byte FF4E picks an IC card (0x02), a magnetic card (0x01) or an RF card (0x04).
	 */
	public synchronized void waitForCard(BasicReaderListeners.WaitCardType type, String businessName, String otherInfo, int timeout, BasicReaderListeners.WaitingCardListener listener){
		
		waitingCardListener = listener;
		
		lastValue = WAIT_CARD_CMD;
		try{
			send(commandBuilder.buildWaitCardCommand(type, businessName, otherInfo, timeout), 60 * 1000);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same id, listener and reply decoding as waitForCard. The amount and the card number
	 * are only added to the frame by buildWaitCardWithMessageCommand.
	 */
	public synchronized void waitForCardWithAmount(BasicReaderListeners.WaitCardType type, String businessName, String otherInfo, String transactionAmount, String cardNumberId, int timeout, BasicReaderListeners.WaitingCardListener listener){
		
		waitingCardListener = listener;
		
		lastValue = WAIT_CARD_CMD;
		try{
			send(commandBuilder.buildWaitCardWithMessageCommand(type, businessName, otherInfo, transactionAmount, cardNumberId, timeout), 60 * 1000);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * timeout goes only into the frame. send is called here without a wait argument.
	 */
	public synchronized void waitForCardUnplug(int timeout, BasicReaderListeners.WaitingCardUnplugListener listener){
		
		waitingCardUnplugListener = listener;
		
		lastValue = WAIT_UNPLUG_CMD;
		try {
			send(commandBuilder.buildTimeoutCommand(timeout));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The reply's FF4F value becomes the ATR hex string. A reply with no data still calls the
	 * success method, with an empty ATR.
	 */
	public synchronized void powerUpICCard(byte slot, BasicReaderListeners.PowerUpICCardListener listener){
		powerUpListener = listener;
		
		lastValue = POWER_UP_IC_CMD;
		try {
			send(commandBuilder.buildSetP2Command(slot));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * slot is passed through to buildOperationCommand. A 0x9000 reply calls onPowerDownICCardSucc
	 * without reading data.
	 */
	public synchronized void powerDownICCard(byte slot, BasicReaderListeners.PowerDownICCardListener listener){
		powerDownListener = listener;
		
		lastValue = POWER_DOWN_IC_CMD;
		try {
			send(commandBuilder.buildOperationCommand(slot));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The card's response comes back as the value of FF4D in the reply. A reply with no data field
	 * is reported as error 19.
	 */
	public synchronized void sendAPDU(byte slot, byte[] commandApdu, BasicReaderListeners.SendAPDUListener listener){
		sendApduListener = listener;
		
		lastValue = SEND_APDU_CMD;
		try {
			send(commandBuilder.buildLoadDataCommand(slot, commandApdu));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built by buildCancelCommand. The matching branch in handleResponse reads no reply data, and
	 * errors reach clearScreenBackLightOffListener.onError.
	 */
	public synchronized void clearScreenAndBackLightOff(BasicReaderListeners.ClearScreenAndBackLightOffListener listener){
		
		clearScreenBackLightOffListener = listener;
		
		lastValue = CLEAR_SCREEN_BACKLIGHT_OFF_CMD;
		try {
			send(commandBuilder.buildCancelCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * level is passed to buildSelectByteCommand without any range check here.
	 */
	public synchronized void setBackLightLevel(byte level, BasicReaderListeners.SetBackLightLevelListener listener){
		setBackLightLevelListener = listener;
		
		lastValue = SET_BACKLIGHT_LEVEL_CMD;
		try {
			send(commandBuilder.buildSelectByteCommand(level));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * buildP2TwoCommand, buildP2ThreeCommand and buildP2FourCommand take no arguments. The
	 * backlight and clear-screen requests differ only in builder, id and listener field.
	 */
	public synchronized void backLightOff(BasicReaderListeners.BackLightOffListener listener){
		backLightOffListener = listener;
		
		lastValue = BACKLIGHT_OFF_CMD;
		try {
			send(commandBuilder.buildP2TwoCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Has its own listener field and id, so a reply to backLightOff never calls this listener.
	 */
	public synchronized void backLightOn(BasicReaderListeners.BackLightOnListener listener){
		backLightOnListener = listener;
		
		lastValue = BACKLIGHT_ON_CMD;
		try {
			send(commandBuilder.buildP2ThreeCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reply data is not read. Errors reach clearScreenListener.onError.
	 */
	public synchronized void clearScreen(BasicReaderListeners.ClearScreenListener listener){
		clearScreenListener = listener;
		
		lastValue = CLEAR_SCREEN_CMD;
		try {
			send(commandBuilder.buildP2FourCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one line with its line count and target position. send gets no wait argument here even
	 * though timeout is encoded in the frame, unlike displayScreenLines.
	 */
	public synchronized void displayLines(int lineCount, int targetLine, String lineText, boolean displaySpecial, int timeout, BasicReaderListeners.DisplayLinesListener listener){
		displayLinesListener = listener;
		
		lastValue = DISPLAY_LINES_CMD;
		try {
			send(commandBuilder.buildTextCommand(lineCount, targetLine, lineText, displaySpecial, timeout));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shares displayLinesListener with displayLines but stores its own id, so its reply still
	 * reaches onDisplayLinesSucc. commandTimeout is used both in the frame and as send's wait.
	 */
	public synchronized void displayScreenLines(ArrayList<MPosScreenLine> screenLines, boolean clear, int commandTimeout, BasicReaderListeners.DisplayLinesListener listener){
		displayLinesListener = listener;
		
		lastValue = DISPLAY_LINES_LIST_CMD;
		try {
			send(commandBuilder.buildScreenLinesCommand(screenLines, clear, commandTimeout),commandTimeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * buildSetLengthCommand encodes beepTime. A 0x9000 reply calls onBeepSucc without reading
	 * data.
	 */
	public synchronized void beep(int beepTime, BasicReaderListeners.BeepListener listener){
		beepListener = listener;
		
		lastValue = BEEP_CMD;
		try {
			send(commandBuilder.buildSetLengthCommand(beepTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * lightOn and lightOff build the same command with mode 0x01 and 0x00. They keep separate ids
	 * and listener fields.
	 */
	public synchronized void lightOn(BasicReaderListeners.LightOnListener listener){
		lightOnListener = listener;
		
		lastValue = LIGHT_ON_CMD;
		try {
			send(commandBuilder.buildSetModeCommand(0x01));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void lightOff(BasicReaderListeners.LightOffListener listener){
		lightOffListener = listener;
		
		lastValue = LIGHT_OFF_CMD;
		try {
			send(commandBuilder.buildSetModeCommand(0x00));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reply's one-byte FF54 maps 0x00 to 0x05 onto BAD_BATTERY through FULL_BATTERY. See the
	 * GET_ELECTRICITY_CMD branch for absent or out-of-range values.
	 */
	public synchronized void getDeviceElectricity(BasicReaderListeners.GetDeviceElectricityListener listener){
		deviceElectricityListener = listener;
		
		lastValue = GET_ELECTRICITY_CMD;
		try {
			send(commandBuilder.buildInitCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike most requests, a failure while building or sending calls handleError(4095). lastValue
	 * is already set at that point, so printStateListener.onError receives it.
	 */
	public synchronized void getPrintState(BasicReaderListeners.GetPrintStateListener listener){
		printStateListener = listener;
		
		lastValue = GET_PRINT_STATE_CMD;
		try {
			send(commandBuilder.buildEndCommand());
		} catch (Exception e) {
			handleError(4095);
			e.printStackTrace();
		}
	}
	
	/**
	 * buildPrintCommand packs gray and the lines, and commandTimeout is the wait passed to send. A
	 * build or send failure reaches printListener.onError with code 4095.
	 */
	public synchronized void print(int gray, ArrayList<MPosPrintLine> printLines, int commandTimeout, BasicReaderListeners.PrintListener listener){
		printListener = listener;
		
		lastValue = PRINT_CMD;
		try {
			send(commandBuilder.buildPrintCommand(gray, printLines), commandTimeout);
		} catch (Exception e) {
			handleError(4095);
			e.printStackTrace();
		}
	}
	
	/**
	 * Matches print step for step, sharing PRINT_CMD and printListener with it.
	 */
	public synchronized void printAlt(int gray, ArrayList<MPosPrintLine> printLines, int commandTimeout, BasicReaderListeners.PrintListener listener){
		printListener = listener;
		
		lastValue = PRINT_CMD;
		try {
			send(commandBuilder.buildPrintCommand(gray, printLines), commandTimeout);
		} catch (Exception e) {
			handleError(4095);
			e.printStackTrace();
		}
	}

	/**
	 * keyIndex and the certificate bytes go to buildEncryptCommand. A 0x9000 reply calls
	 * onLoadX509CrtSucc without reading data.
	 */
	public synchronized void loadX509Crt(byte keyIndex, byte[] crt, BasicReaderListeners.LoadX509CrtListener listener){
		loadX509CrtListener = listener;
		
		lastValue = LOAD_X509_CMD;
		try {
			send(commandBuilder.buildEncryptCommand(keyIndex,crt));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * buildCheckCommand receives keyIndex. The reply must hold FF48 and FF78; the FF48 value is
	 * returned as the PIN block, and the FF78 bytes are read as decimal text for the PIN length.
	 */
	public synchronized void requestRSAPin(byte keyIndex, String cardNumberId, BasicReaderListeners.RequestRSAPinListener listener){
		requestRSAPinListener = listener;
		
		lastValue = REQUEST_RSA_PIN_CMD;
		try {
			send(commandBuilder.buildCheckCommand(keyIndex));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shares REQUEST_RSA_PIN_CMD and its reply decoding with requestRSAPin. buildAuthCommand adds
	 * the card number and the amount to the frame; updateMasterKeyWithData uses the same builder
	 * under another id.
	 */
	public synchronized void requestRSAPinWithData(byte keyIndex, String cardNumberId, String transactionAmount, BasicReaderListeners.RequestRSAPinListener listener){
		requestRSAPinListener = listener;
		
		lastValue = REQUEST_RSA_PIN_CMD;
		try {
			send(commandBuilder.buildAuthCommand(keyIndex, cardNumberId, transactionAmount));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * handleReversal returns the FF5E value to the listener. A reply without FF5E is reported as
	 * error 19.
	 */
	public synchronized void readReversal(BasicReaderListeners.ReadReversalListener listener){
		readReversalListener = listener;
		
		lastValue = READ_REVERSAL_CMD;
		try {
			send(commandBuilder.buildReadCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * data is handed to buildWriteDataCommand as given. A 0x9000 reply calls onWriteReversalSucc
	 * without reading data.
	 */
	public synchronized void writeReversal(byte[] data, BasicReaderListeners.WriteReversalListener listener){
		writeReversalListener = listener;
		
		lastValue = WRITE_REVERSAL_CMD;
		try {
			send(commandBuilder.buildWriteDataCommand(data));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Built with buildReadDataCommand. Only CLEAR_REVERSAL_CMD in lastValue tells its reply apart
	 * from readReversal's, and this branch reads no data.
	 */
	public synchronized void clearReversal(BasicReaderListeners.ClearReversalListener listener){
		clearReversalListener = listener;
		
		lastValue = CLEAR_REVERSAL_CMD;
		try {
			send(commandBuilder.buildReadDataCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the frame from an MPosAID. addAidFromBytes sends a prebuilt record under the same id
	 * and listener field, so the success path is the same.
	 */
	public synchronized void addAid(MPosAID aid, BasicReaderListeners.AddAidListener listener){
		addAidListener = listener;
		
		lastValue = ADD_AID_CMD;
		try {
			send(commandBuilder.buildAddAidCommand(aid));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * aidVersion goes to buildSetAidDataCommand unchanged. A 0x9000 reply calls
	 * onSetAidVersionSucc.
	 */
	public synchronized void setAidVersion(byte[] aidVersion, BasicReaderListeners.SetAidVersionListener listener){
		setAidVersionListener = listener;
		
		lastValue = SET_AID_VERSION_CMD;
		try {
			send(commandBuilder.buildSetAidDataCommand(aidVersion));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Mirrors setAidVersion for the public key version, using buildSetKeyDataCommand and its own
	 * id.
	 */
	public synchronized void setPubKeyVersion(byte[] pubkeyVersion, 
			BasicReaderListeners.SetPubKeyVersionListener listener
			){
		setPubKeyVersionListener = listener;
		
		lastValue = SET_PUBKEY_VERSION_CMD;
		try {
			send(commandBuilder.buildSetKeyDataCommand(pubkeyVersion));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * aidBytes go through buildRawCommand, so the caller supplies the already encoded AID record.
	 */
	public synchronized void addAidFromBytes(byte[] aidBytes, BasicReaderListeners.AddAidListener listener){
		addAidListener = listener;
		
		lastValue = ADD_AID_CMD;
		try {
			send(commandBuilder.buildRawCommand(aidBytes));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * buildCommitCommand takes no arguments. A 0x9000 reply calls onClearAidsSucc without reading
	 * data.
	 */
	public synchronized void clearAids(BasicReaderListeners.ClearAidsListener listener){
		clearAidsListener = listener;
		
		lastValue = CLEAR_AIDS_CMD;
		try {
			send(commandBuilder.buildCommitCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * buildDeleteAidCommand encodes the AID parameter. Success carries no data.
	 */
	public synchronized void deleteAid(MPosDeleteAIDParameter aid, BasicReaderListeners.DeleteAidListener listener){
		deleteAidListener = listener;
		
		lastValue = DELETE_AID_CMD;
		try {
			send(commandBuilder.buildDeleteAidCommand(aid));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shares ADD_PUBKEY_CMD with addPublicKeyFromBytes and addPublicKeyCipher. The reply branch
	 * calls addPubKeyListener whenever that field is set, and only otherwise the cipher listener,
	 * so this field decides which callback runs.
	 */
	public synchronized void addPublicKey(MPosAddPublicKeyParameter publicKey, BasicReaderListeners.AddPubKeyListener listener){
		addPubKeyListener = listener;
		
		lastValue = ADD_PUBKEY_CMD;
		try {
			send(commandBuilder.buildAddKeyCommand(publicKey));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * buildSetRawKeyCommand takes the raw key bytes; addPublicKeyCipher uses the same builder. A
	 * reply reaches addPubKeyListener.onAddPubKeySucc.
	 */
	public synchronized void addPublicKeyFromBytes(byte[] publicKeyBytes, BasicReaderListeners.AddPubKeyListener listener){
		addPubKeyListener = listener;
		
		lastValue = ADD_PUBKEY_CMD;
		try {
			send(commandBuilder.buildSetRawKeyCommand(publicKeyBytes));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Expects the reply's FF36 value, which is passed on, or null when absent. The reply reaches
	 * addPubKeyCipherListener only while addPubKeyListener is null, because both fields are kept
	 * and the plain one is checked first.
	 */
	public synchronized void addPublicKeyCipher(byte[] publicKeyBytes, BasicReaderListeners.AddPubKeyCipherListener listener){
		addPubKeyCipherListener = listener;
		
		lastValue = ADD_PUBKEY_CMD;
		try {
			send(commandBuilder.buildSetRawKeyCommand(publicKeyBytes));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * buildDeleteKeyCommand encodes the key parameter. Success carries no data.
	 */
	public synchronized void deletePublicKey(MPosDeletePublicKeyParameter publicKey, BasicReaderListeners.DeletePubKeyListener listener){
		deletePubKeyListener = listener;
		
		lastValue = DELETE_PUBKEY_CMD;
		try {
			send(commandBuilder.buildDeleteKeyCommand(publicKey));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * type goes to buildSetFlagCommand. A 0x9000 reply calls onClearPubKeysSucc.
	 */
	public synchronized void clearPublicKeys(byte type, BasicReaderListeners.ClearPubKeysListener listener){
		clearPubKeysListener = listener;
		
		lastValue = CLEAR_PUBKEYS_CMD;
		try {
			send(commandBuilder.buildSetFlagCommand(type));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * buildTlvCommand encodes each BERTLV in the list. A 0x9000 reply calls onSetTLVSucc without
	 * reading data.
	 */
	public synchronized void setTLV(List<BERTLV> tvlList, BasicReaderListeners.SetTLVListener listener){
		setTLVListener = listener;
		
		lastValue = SET_TLV_CMD;
		try {
			send(commandBuilder.buildTlvCommand(tvlList));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * buildDolListCommand sends the DOL type with its tag list. Success carries no data.
	 */
	public synchronized void configDol(DOLType doltype, List<String> tagList, BasicReaderListeners.ConfigDolListener listener){
		configDolListener = listener;
		
		lastValue = CONFIG_DOL_CMD;
		try {
			send(commandBuilder.buildDolListCommand(doltype, tagList));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The reply data field is passed to the listener as is, without TLV parsing.
	 */
	public synchronized void getDolData(DOLType doltype, BasicReaderListeners.GetDolDataListener listener){
		getDolDataListener = listener;

		lastValue = GET_DOL_CMD;
		try {
			send(commandBuilder.buildDolCommand(doltype));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * send waits 60 * 1000 here. A 0xA0 status with FF71 as the only tag gives SELECT_COMPLETE,
	 * and one with further tags gives SELECT_MANUAL. 0xFE gives IC_CARD_FALLBACK, 0xFF gives error
	 * 21, and any other byte gives error 19.
	 */
	public synchronized void startEmvTrade(MPosEMVStartParameter parameter, BasicReaderListeners.StartEmvTradeListener listener){
		startEmvTradeListener = listener;
		
		lastValue = START_EMV_CMD;
		try {
			send(commandBuilder.buildEmvStartCommand(parameter), 60 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reply is decoded exactly like startEmvTrade's, but is reported to finalSelectListener.
	 */
	public synchronized void finalSelect(MPosCandidateAID candidateAID, BasicReaderListeners.FinalSelectListener listener){
		finalSelectListener = listener;
		
		lastValue = FINAL_SELECT_CMD;
		try {
			send(commandBuilder.buildCandidateAidCommand(candidateAID));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * tvlList goes to buildEmptyTlvCommand. On a 0xA0 status the result carries the PAN from FF03,
	 * the cardholder verification method from FF6C, and card fields from 57, 5F20, 5F24 and 5F34.
	 */
	public synchronized void emvProcess(List<BERTLV> tvlList, BasicReaderListeners.EMVProcessListener listener){
		emvProcessListener = listener;
		
		lastValue = EMV_PROCESS_CMD;
		try {
			send(commandBuilder.buildEmptyTlvCommand(tvlList));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reply's FF71 selects APPROVE (0x00), DENIAL (0x01) or ONLINE_REQUEST (0x02). APPROVE and
	 * ONLINE_REQUEST also carry the FF56 data.
	 */
	public synchronized void emvContinueTrade(MPosCardHolderValidResult cardHolderValidResult,
			BasicReaderListeners.EMVContinueTradeListener listener){
		emvContinueTradeListener = listener;
		
		lastValue = EMV_CONTINUE_CMD;
		try {
			send(commandBuilder.buildCardHolderResultCommand(cardHolderValidResult));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Status 0x00 gives AC_APPROVE and 0x01 gives AC_DENIAL, both with the FF56 data. Any other
	 * one-byte status is still a success call, with IC_TRADE_FAILED.
	 */
	public synchronized void emvComplete(MPosPBOCOnlineData emvOnlineData, BasicReaderListeners.EMVCompleteListener listener){
		emvCompleteListener = listener;
		
		lastValue = EMV_COMPLETE_CMD;
		try {
			send(commandBuilder.buildOnlineDataCommand(emvOnlineData));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * buildFinishCommand takes no arguments. Its reply is not checked for FF71 and calls
	 * onEMVStopSucc directly.
	 */
	public synchronized void emvStop(BasicReaderListeners.EMVStopListener listener){
		emvStopListener = listener;
		
		lastValue = EMV_STOP_CMD;
		try {
			send(commandBuilder.buildFinishCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reply's FF71 status, card expiry, trade time, card data and PAN serial all come back in
	 * a single onQpbocStartSucc call.
	 */
	public synchronized void qpbocStartTrade(MPosQPBOCStartTradeParameter parameter, BasicReaderListeners.QpbocStartListener listener){
		qpbocStartListener = listener;
		
		lastValue = QPBOC_START_CMD;
		try {
			send(commandBuilder.buildQpbocStartCommand(parameter));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The four offline-flow requests share buildOfflineFlowCommand and differ only in a sub-code
	 * byte (33 read, 34 delete one, 35 count, 36 delete all) and the flow number, which is 0 where
	 * none is needed.
	 */
	public synchronized void readOfflineFlow(int flowNo, BasicReaderListeners.ReadOfflineFlowListener listener){
		readOfflineFlowListener = listener;
		
		lastValue = READ_OFFLINE_FLOW_CMD;
		try {
			send(commandBuilder.buildOfflineFlowCommand((byte) 33, flowNo));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The count comes back in FF77; see the GET_OFFLINE_FLOW_NUM_CMD branch for how it is read.
	 */
	public synchronized void getOfflineFlowNum(BasicReaderListeners.GetOfflineFlowNumListener listener){
		getOfflineFlowNumListener = listener;
		
		lastValue = GET_OFFLINE_FLOW_NUM_CMD;
		try {
			send(commandBuilder.buildOfflineFlowCommand((byte) 35, 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reply branch calls deleteOfflineFlowListener without checking for null, so a listener
	 * must be passed.
	 */
	public synchronized void deleteOfflineFlow(int flowNo, BasicReaderListeners.DeleteOfflineFlowListener listener){
		deleteOfflineFlowListener = listener;
		
		lastValue = DELETE_OFFLINE_CMD;
		try {
			send(commandBuilder.buildOfflineFlowCommand((byte) 34, flowNo));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * As with deleteOfflineFlow, the reply branch calls the listener directly, so it must not be
	 * null.
	 */
	public synchronized void deleteAllOfflineFlow(BasicReaderListeners.DeleteAllOfflineFlowListener listener){
		deleteAllOfflineFlowListener = listener;
		
		lastValue = DELETE_ALL_OFFLINE_CMD;
		try {
			send(commandBuilder.buildOfflineFlowCommand((byte) 36, 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The four key loads take a LoadKeyParameter but use different builders (buildLoadKeyCommand
	 * and its P2, P3 and P4 forms) and different ids. None reads reply data.
	 */
	public synchronized void loadTrackKey(LoadKeyParameter trackKey, BasicReaderListeners.LoadTrackKeyListener listener){
		loadTrackKeyListener = listener;
		
		lastValue = LOAD_TRACK_KEY_CMD;
		try {
			send(commandBuilder.buildLoadKeyCommand(trackKey));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses buildLoadKeyP2Command under LOAD_PIN_KEY_CMD. A 0x9000 reply calls onLoadPinKeySucc.
	 */
	public synchronized void loadPinKey(LoadKeyParameter pinKey, BasicReaderListeners.LoadPinKeyListener listener){
		loadPinKeyListener = listener;
		
		lastValue = LOAD_PIN_KEY_CMD;
		try {
			send(commandBuilder.buildLoadKeyP2Command(pinKey));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses buildLoadKeyP3Command under LOAD_MAC_KEY_CMD. A 0x9000 reply calls onLoadMacKeySucc.
	 */
	public synchronized void loadMacKey(LoadKeyParameter macKey, BasicReaderListeners.LoadMacKeyListener listener){
		loadMacKeyListener = listener;
		
		lastValue = LOAD_MAC_KEY_CMD;
		try {
			send(commandBuilder.buildLoadKeyP3Command(macKey));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses buildLoadKeyP4Command under LOAD_SESSION_KEY_CMD. A 0x9000 reply calls
	 * onLoadSessionKeySucc.
	 */
	public synchronized void loadSessionKey(LoadKeyParameter sessionKey, BasicReaderListeners.LoadSessionKeyListener listener){
		loadSessionKeyListener = listener;
		
		lastValue = LOAD_SESSION_KEY_CMD;
		try {
			send(commandBuilder.buildLoadKeyP4Command(sessionKey));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The MAC comes back as the FF0E value. A reply with no data field, or without FF0E, is
	 * reported as error 19.
	 */
	public synchronized void calculateMac(MPocCalculateMacDataIn macData, BasicReaderListeners.CalcMacListener listener){
		calcMacListener = listener;
		
		lastValue = CALC_MAC_CMD;
		try {
			send(commandBuilder.buildMacCommand(macData));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * send waits 90000 for the reply. inputPinExtendedListener is left as it was, but the reply
	 * branch checks inputPinListener first, and the plain listener gets only the FF07 bytes.
	 */
	public synchronized void inputPin(MPosInputPinDataIn inputPinData, BasicReaderListeners.InputPinListener listener){
		inputPinListener = listener;
		
		lastValue = INPUT_PIN_CMD;
		try {
			send(commandBuilder.buildPinCommand(inputPinData), 90000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This shares INPUT_PIN_CMD with inputPin and clears the plain listener, so the reply goes to
	 * this listener. It also needs a pin block (FF40) in the reply.
	 */
	public synchronized void inputPinExtended(MPosInputPinDataIn inputPinData, BasicReaderListeners.YJ_InputPinListener listener){
		this.inputPinExtendedListener = listener;
		this.inputPinListener = null;
		
		lastValue = INPUT_PIN_CMD;
		try {
			send(commandBuilder.buildPinCommand(inputPinData), 90000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取加密后的磁道
	 * @param parameter
	 * @param listener
	 */
	public synchronized void getTrackDataCipher(MPosTrackParameter parameter, BasicReaderListeners.GetTrackDataCipherListener listener){
		// The reply goes through handleTrackData. That method calls getTrackDataListener instead
		// whenever the field is set, even when it was set by an earlier getTrackData call.
		getTrackDataCipherListener = listener;
		
		lastValue = GET_TRACK_CIPHER_CMD;
		try {
			send(commandBuilder.buildTrackCommand(parameter));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取加密后的磁道
	 * @param parameter
	 * @param listener
	 */
	public synchronized void getTrackData(MPosTrackParameter parameter, BasicReaderListeners.GetTrackDataListener listener){
		// Sends the same frame under the same id as getTrackDataCipher. The reply comes back as an
		// MposTrackData that also carries the FF40 random data and the 5F24 expiry text.
		this.getTrackDataListener = listener;
		
		lastValue = GET_TRACK_CIPHER_CMD;
		try {
			send(commandBuilder.buildTrackCommand(parameter));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取加密后的磁道
	 * @param keyType
	 * @param keyIndex
	 * @param listener
	 */
	public synchronized void getTrackDataCipherByKeys(String keyType,String keyIndex, BasicReaderListeners.GetTrackDataCipherListener listener){
		// The key type and index strings go to buildKeyDataCommand. The reply is decoded by
		// handleTrackData under its own id, with the same listener choice.
		getTrackDataCipherListener = listener;
		
		lastValue = GET_TRACK_CIPHER_KEYS_CMD;
		try {
			send(commandBuilder.buildKeyDataCommand(keyType,keyIndex));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * handleTrackDataPlain needs FF0B, FF0C and FF0D all present and decodes each as US-ASCII.
	 */
	public synchronized void getTrackDataPlain(MPosTrackParameter parameter, BasicReaderListeners.GetTrackDataPlainListener listener){
		getTrackDataPlainListener = listener;
		
		lastValue = GET_TRACK_PLAIN_CMD;
		try {
			send(commandBuilder.buildTrackAltCommand(parameter));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The PAN comes back as the FF03 value decoded as US-ASCII. Without FF03 the listener gets
	 * error 19.
	 */
	public synchronized void getPan(PANParameter panParameter, BasicReaderListeners.GetPANListener listener){
		getPanListener = listener;
		
		lastValue = GET_PAN_CMD;
		try {
			send(commandBuilder.buildPanCommand(panParameter));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The encrypted PAN comes back as hex text of the FF0F value. Without FF0F the listener gets
	 * error 19.
	 */
	public synchronized void getPanCipher(PANParameter panParameter, BasicReaderListeners.GetPANCipherListener listener){
		getPanCipherListener = listener;
		
		lastValue = GET_PAN_CIPHER_CMD;
		try {
			send(commandBuilder.buildPanAltCommand(panParameter));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * The first reply byte is the result, read without TLV parsing. 0xFF means no master key; any
	 * other byte is passed back with HAS_MATERKEY.
	 */
	public synchronized void queryKeyInfo(BasicReaderListeners.QuerryKeyInfoListener listener){
		queryKeyInfoListener = listener;
		
		lastValue = QUERY_KEY_INFO_CMD;
		try {
			send(commandBuilder.buildFetchCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reply data field is returned to the listener unparsed.
	 */
	public synchronized void acquireTerminalAuthenData(BasicReaderListeners.AcquireTerminalAuthenDataListener listener){
		acquireTerminalAuthenDataListener = listener;
		
		lastValue = ACQUIRE_AUTHEN_CMD;
		try {
			send(commandBuilder.buildFetchAltCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * buildScreenTextCommand packs the prompt, length limits, input type and timeout. The typed
	 * text comes back as the FF31 value decoded as US-ASCII, or "" when FF31 is absent.
	 */
	public synchronized void waitForInputData(String inputPrompt, byte minInputLength, byte maxInputLength, byte inputType, int timeout, BasicReaderListeners.WaitForInputDataListener listener){
		waitForInputDataListener = listener;
		
		lastValue = WAIT_INPUT_DATA_CMD;
		try {
			send(commandBuilder.buildScreenTextCommand(inputPrompt, minInputLength, maxInputLength, inputType, timeout));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The server data is wrapped by buildFetchWithDataCommand. A 0x9000 reply calls
	 * onDispatchServerAuthenDataSucc without reading data.
	 */
	public synchronized void dispatchServerAuthenData(byte[] serverAuthenData, BasicReaderListeners.DispatchServerAuthenDataListener listener){
		dispatchServerAuthenDataListener = listener;
		
		lastValue = DISPATCH_AUTHEN_CMD;
		try {
			send(commandBuilder.buildFetchWithDataCommand(serverAuthenData));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like acquireTerminalAuthenData, this returns the reply data field unparsed.
	 */
	public synchronized void acquireKeyLoadRequestData(BasicReaderListeners.AcquireKeyLoadRequestDataListener listener){
		acquireKeyLoadRequestDataListener = listener;

		lastValue = ACQUIRE_KEY_LOAD_CMD;
		try {
			send(commandBuilder.buildFetchThirdCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The key data is wrapped by buildFetchDataCommand. updateMasterKeyWithData shares this
	 * listener field under a different id.
	 */
	public synchronized void updateMasterKey(byte[] updateMasterKeyData, BasicReaderListeners.UpdateMasterKeyListener listener){
		updateMasterKeyListener = listener;

		lastValue = UPDATE_MASTER_KEY_CMD;
		try {
			send(commandBuilder.buildFetchDataCommand(updateMasterKeyData));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Success is reported only when the reply has a data field. A bare 0x9000 reply with no data
	 * produces no callback.
	 */
	public synchronized void loadMasterKey(Byte originalMasterKeyIndex, byte[] newMasterKeyData, BasicReaderListeners.LoadMasterKeyListener listener){
		loadMasterKeyListener = listener;
		
		lastValue = LOAD_MASTER_KEY_CMD;
		try {
			send(commandBuilder.buildKeyWithIndexCommand(originalMasterKeyIndex, newMasterKeyData));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Not synchronized. It sends a fixed byte frame through sendBytes with a 20000 wait, bypassing
	 * commandBuilder. A 0x9000 reply then calls onEnterFirmwareUpdateModeSucc.
	 */
	public void enterFirmwareUpdateMode(BasicReaderListeners.EnterFirmwareUpdateModeListener listener) {
		enterFirmwareUpdateModeListener = listener;
		lastValue = ENTER_FIRMWARE_UPDATE_CMD;
		
		byte[] buffer = {(byte) 0xf6, 0x00, 0x07, 0x53, 0x44, (byte)0xdd, 0x5a, (byte)0xa5, 0x00, (byte)0xff, (byte)0xca, 0x03};
		sendBytes(buffer, 20000);
	}
	
	/**
	 * Hands off to the inherited downloadFile. Progress and results arrive through the
	 * DownloadCallback, not through the lastValue dispatch in this class.
	 */
	public void downloadFirmware(String filename, DownloadCallback callback) {
		super.downloadFile(filename, callback);
	}
	
	/**
	 * buildSkipCommand takes no arguments. The reply's FF78 value comes back as hex text.
	 */
	public synchronized void createKeyPair(BasicReaderListeners.CreateKeyPairListtener listener){
		createKeyPairListener = listener;
		
		lastValue = CREATE_KEY_PAIR_CMD;
		try {
			send(commandBuilder.buildSkipCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * pubKeyData goes to buildStoreCommand. A 0x9000 reply calls onLoadQrCodePublicKeySucc without
	 * reading data.
	 */
	public synchronized void loadQrCodePublicKey(byte[] pubKeyData, BasicReaderListeners.LoadQrCodePublicKeyListener listener){
		loadQrCodePublicKeyListener = listener;
		
		lastValue = LOAD_QR_PUBKEY_CMD;
		try {
			send(commandBuilder.buildStoreCommand(pubKeyData));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The input text and its type byte go to buildStringCommand. Success carries no data.
	 */
	public synchronized void createQrCodeImage(String inputData, byte inputDataType, BasicReaderListeners.CreateQrCodeImageListener listener){
		createQrCodeImageListener = listener;
		
		lastValue = CREATE_QR_IMAGE_CMD;
		try {
			send(commandBuilder.buildStringCommand(inputData, inputDataType));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores its own id but shares updateMasterKeyListener with updateMasterKey, so results from
	 * either request reach whichever listener was stored last.
	 */
	public synchronized void updateMasterKeyWithData(Byte originalMasterKeyIndex, String cardNumberId, String amount, BasicReaderListeners.UpdateMasterKeyListener listener){
		updateMasterKeyListener = listener;
		
		lastValue = UPDATE_MASTER_KEY_WITH_DATA_CMD;
		try {
			send(commandBuilder.buildAuthCommand(originalMasterKeyIndex, cardNumberId, amount));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The builder takes keyIndex and calcType before dataLength, which is not the order of this
	 * method's parameters. The result comes back as the FF73 value, and a reply without FF73
	 * produces no callback.
	 */
	public synchronized void getCipherData(byte lenOfLen,byte[] dataLength,byte keyIndex,byte calcType,BasicReaderListeners.GetCipherDataListener listener) {
		this.getCipherDataListener=listener;
		lastValue=this.GET_CIPHER_DATA_CMD;
		try {
			
			send(commandBuilder.buildPackCommand(lenOfLen, keyIndex, calcType, dataLength));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Shares GET_CIPHER_DATA_CMD and getCipherDataListener with getCipherData, so both return the
	 * FF73 value the same way.
	 */
	public synchronized void getCipherDataWithKeys(byte[] keyType,byte[] data,BasicReaderListeners.GetCipherDataListener listener) {
		this.getCipherDataListener=listener;
		lastValue=this.GET_CIPHER_DATA_CMD;
		try {
			
			send(commandBuilder.buildDataPairCommand(keyType, data));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * buildEmvDataCommand packs the tracks, card number and expiry with keyIndex. The result comes
	 * back as the FF73 value, with no callback when it is absent.
	 */
	public synchronized void  packAndEncryptData(byte keyIndex ,byte[] track1,byte[] track2, 
			byte[] track3,byte[] cardNo,byte[] expireDate,BasicReaderListeners.PackAndEncDataListener listener ) {
		this.packAndEncDataListener=listener;
		lastValue=this.PACK_ENC_CMD;
		try {
			send(commandBuilder.buildEmvDataCommand(keyIndex, track1, track2, track3, cardNo, expireDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The result comes back as the FF35 value of the reply.
	 */
	public synchronized void getSignImage(byte[] dataToSign,byte signNemberLen,BasicReaderListeners.GetSignImageListener listener) {
		this.getSignImageListener=listener;
		lastValue=this.GET_SIGN_IMAGE_CMD;
		try {
			send(commandBuilder.buildBytesCommand(dataToSign,signNemberLen));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
	/**
	 * Not synchronized. It sends the command bytes unchanged through sendBytes. The reply still
	 * has to carry status 0x9000, and its data field then comes back as hex text.
	 */
	public void sendCommand(byte[] command,int timeout,BasicReaderListeners.SendCommandListnener listener) {
		lastValue=this.SEND_COMMAND_CMD;
		sendCommandListener=listener;
		super.sendBytes(command, timeout);
	}

	/**
	 * The builder receives timeout as given, while send's wait is timeout * 1000, so 30 becomes
	 * 30000. handleSignatureData decodes the reply.
	 */
	public synchronized void getSignatureData(int timeout,byte[] optionalData,BasicReaderListeners.GetSignatureDataListener listener){
		lastValue = GET_SIGNATURE_CMD;
		this.getSignatureDataListener = listener;
		try {
			send(commandBuilder.buildOptionalDataCommand(timeout, optionalData), timeout * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * send waits 6 * 1000. The FF40 value comes back as hex, or "" when FF40 is absent.
	 */
	public synchronized void getRandomCode(BasicReaderListeners.GetRandomCodeListener listener){
		lastValue = GET_RANDOM_CODE_CMD;
		this.getRandomCodeListener = listener;
		try {
			send(commandBuilder.buildNullCommand(), 6 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Not synchronized, unlike most request methods. The PIN cipher comes back as hex text of the
	 * FF07 value, or "" when absent.
	 */
	public void encryptPin(EncryptPinData encryptPinData,BasicReaderListeners.EncryptPinDataListener listener){
		lastValue = ENCRYPT_PIN_CMD;
		this.encryptPinDataListener = listener;
		try {
			send(commandBuilder.buildEncryptPinCommand(encryptPinData), 6 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * DF30, DF31 and DF32 come back as hex strings, each empty when absent. Success is reported
	 * even when the reply has no data field.
	 */
	public synchronized void activeM1Card(BasicReaderListeners.ActiveM1CardListener listener) {
		lastValue = ACTIVE_M1_CMD;
		this.activeM1CardListener = listener;
		try {
			send(commandBuilder.buildQueryCommand16(), 6 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * buildM1AuthCommand encodes the model. A 0x9000 reply calls onAuthM1CardSucc without reading
	 * data.
	 */
	public synchronized void authM1Card(M1CardAuthModel model, BasicReaderListeners.AuthM1CardListener listener) {
		lastValue = AUTH_M1_CMD;
		this.authM1CardListener = listener;
		try {
			send(commandBuilder.buildM1AuthCommand(model), 6 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * sectorNum goes to buildM1ReadCommand. The DF38 value comes back as hex, or "" when absent.
	 */
	public synchronized void readM1CardData(int sectorNum, BasicReaderListeners.ReadM1CardDataListener listener) {
		lastValue = READ_M1_CMD;
		this.readM1CardDataListener = listener;
		try {
			send(commandBuilder.buildM1ReadCommand(sectorNum), 6 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The sector number and content go to buildM1WriteCommand. Success carries no data.
	 */
	public synchronized void writeM1CardData(int sectorNum, byte[] content, BasicReaderListeners.WriteM1CardDataListener listener) {
		lastValue = WRITE_M1_CMD;
		this.writeM1CardDataListener = listener;
		try {
			send(commandBuilder.buildM1WriteCommand(sectorNum, content), 6 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * value goes to buildM1IncCommand with the sector number. Success carries no data.
	 */
	public synchronized void addDataToM1Card(int sectorNum, byte[] value, BasicReaderListeners.AddDataToM1CardListener listener) {
    	lastValue = ADD_DATA_M1_CMD;
		this.addDataToM1CardListener = listener;
		try {
			send(commandBuilder.buildM1IncCommand(sectorNum, value), 6 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The counterpart of addDataToM1Card, using buildM1DecCommand and its own id.
	 */
	public synchronized void subDataFromM1Card(int sectorNum, byte[] value, BasicReaderListeners.SubDataFromM1CardListener listener) {
    	lastValue = SUB_DATA_M1_CMD;
		this.subDataFromM1CardListener = listener;
		try {
			send(commandBuilder.buildM1DecCommand(sectorNum, value), 6 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both sector numbers go to buildM1TransferCommand. A 0x9000 reply calls
	 * onCopyDataFromM1CardSucc.
	 */
	public synchronized void copyDataFromM1Card(int sourceSectorNum, int targetSectorNum, BasicReaderListeners.CopyDataFromM1CardListener listener) {
    	lastValue = COPY_DATA_M1_CMD;
		this.copyDataFromM1CardListener = listener;
		try {
			send(commandBuilder.buildM1TransferCommand(sourceSectorNum, targetSectorNum), 6 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * buildM1RestoreCommand takes no arguments. Success carries no data.
	 */
	public synchronized void powerOffW1Card(BasicReaderListeners.PowerOffW1CardListener listener) {
    	lastValue = POWER_OFF_W1_CMD;
		this.powerOffW1CardListener = listener;
		try {
			send(commandBuilder.buildM1RestoreCommand(), 6 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * buildValueCommand packs the key, sector and key type. Unlike readM1CardData, the DF38 value
	 * comes back as raw bytes, or null when absent.
	 */
	public synchronized void secureReadM1CardData(String key,int sectorNum,byte keyType,BasicReaderListeners.SecureReadM1CardDataListener listener ) {
		lastValue = SECURE_READ_M1_CMD;
    	this.secureReadM1CardDataListener = listener;
		try {
			send(commandBuilder.buildValueCommand(key, sectorNum, keyType), 6 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * buildValueWithTextCommand adds the content to the secure-read fields. The reply branch calls
	 * the listener without a null check, so one must be passed.
	 */
	public synchronized void secureWriteM1CardData(String key,int sectorNum,byte keyType,String content,BasicReaderListeners.SecureWriteM1CardDataListener listener  ){
		lastValue = SECURE_WRITE_M1_CMD;
    	this.secureWriteM1CardDataListener = listener;
		try {
			send(commandBuilder.buildValueWithTextCommand(key, sectorNum, keyType,content), 6 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The listener comes first in this method's parameters. The result is the FF10 value, or null
	 * when absent.
	 */
	public synchronized void encryptDataByMpos(BasicReaderListeners.EnctyprDataByMposListener listener,byte[] data  ){
		lastValue = ENCRYPT_DATA_MPOS_CMD;
    	this.encryptDataByMposListener = listener;
		try {
			send(commandBuilder.buildFileCommand(data), 6 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Mirrors encryptDataByMpos with buildFileAltCommand and its own id. The result is also read
	 * from FF10.
	 */
	public synchronized void decryptDataByMpos(BasicReaderListeners.DecryptDataByMposListener listener,byte[] data  ){
		lastValue = DECRYPT_DATA_MPOS_CMD;
    	this.decryptDataByMposListener = listener;
		try {
			send(commandBuilder.buildFileAltCommand(data), 6 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Called by the commandBuilder field initializer. It returns a new builder on each call, so
	 * calling it later does not change commandBuilder.
	 */
	@Override
	public ReaderCommandBuilder getProtocol() {
		return new ReaderCommandBuilder();
	}
	
	/**
	 * Handles one parsed reply. The status check comes first; then a chain of comparisons on
	 * lastValue picks the decoding for the pending command. Branches that find missing or
	 * malformed data call handleError(19), which reports to the same command's listener.
	 */
	public void handleResponse(BasicResponsePacket responsePacket) {		

 		if (debugEnabled) {
 			Log.e(LOG_TAG2, "SW1:" + Integer.toHexString(responsePacket.getSw1() & 0x00FF) +
				" SW2:" + Integer.toHexString(responsePacket.getSw2() & 0x00FF));
		}
 		
 		// SW1 and SW2 are masked with 0xFF because Java bytes are signed. SW1 0x90, which is -112
 		// as a byte, becomes 144, and 144 << 8 plus SW2 0x00 gives 0x9000. A status of 0x6A and
 		// 0x82 gives 0x6A82, which goes to handleError as 27266.
 		int responseStatus = ((responsePacket.getSw1() & 0x00FF) << 8) + (responsePacket.getSw2() & 0x00FF); 		
 		// 0x9000 is the ISO 7816 success status word. Any other value is passed on as the error
 		// code, so device status words and local codes such as 19 share one code space.
 		if (responseStatus != 0x9000) {
 			handleError(responseStatus);
 			return;
 		}
 		
 		
 		if (debugEnabled) {
 			Log.e(LOG_TAG2, "mCommandId=" + lastValue);
 		}
 		
 		if (lastValue == RESET_DEVICE_CMD) {	
 			if (resetDeviceListener != null) {
 				resetDeviceListener.onResetDeviceSucc();
 			}
 		}else if(lastValue == GET_CAPABILITY_CMD){
 			handleCapability(responsePacket.getData());
 		}else if (lastValue == GET_DATETIME_CMD) {
 			if (dateTimeListener != null) {
 				try {
 					String dateTime = new String(responsePacket.getData(), "US-ASCII");
 					dateTimeListener.onGetDateTimeSucc(dateTime);
 				} catch (UnsupportedEncodingException e) {
 					e.printStackTrace();
 					dateTimeListener.onError(19,MPosResultCode.getDescription(19));
 				}
 			}
 		} else if (lastValue == SET_DATETIME_CMD) {
 			if (setDateTimeListener != null) {
 				setDateTimeListener.onSetDateTimeSucc();
 			}
 		} else if (lastValue == GET_DEVICE_INFO_CMD) {
 			if (deviceInfoListener != null) {
 				MPosDeviceInfo deviceInfo = parseDeviceInfo(responsePacket.getData());
 				// manufacturerCode is null when FF1C is absent or is not exactly one byte, and
 				// such replies are accepted without any comparison.
 				if (deviceInfo.manufacturerCode == null) {
 					deviceInfoListener.onGetDeviceInfoSucc(deviceInfo);
 				}
 				else if(deviceInfo.manufacturerCode != null && deviceInfo.manufacturerCode.byteValue() == expectedManufacturerCode){
 					deviceInfoListener.onGetDeviceInfoSucc(deviceInfo);
 				}
 				else{
 					deviceInfoListener.onError(2,"厂商代码错");
 				}
 			}
 		} else if (lastValue == SET_TERMINAL_INFO_CMD) {
 			if (setTerminalInfoListener != null) {
 				setTerminalInfoListener.onSetTerminalInfoSucc();
 			}
 		} else if (lastValue == TEST_LINK_CMD) {
 			if (testCommLinkListener != null) {
 				testCommLinkListener.onTestCommunicationLinkSucc();
 			}
 		} else if (lastValue == CHECK_IC_CARD_CMD) {
 			if (checkICCardListener != null) {
 				checkICCardListener.onCheckICCardOnSucc(true);
 			}
 		} else if (lastValue == WAIT_CARD_CMD) {
 			if (waitingCardListener != null) {
 				if(responsePacket.getData() == null){
 	    			handleError(19);
 	    			return;
 	    		}
 				// FF4E must hold exactly one byte: 0x02 IC, 0x01 magnetic, 0x04 RF. Any other
 				// length or value is reported as error 19.
 				BERTLV tag = TlvUtils.parseTLV(responsePacket.getData()).get("FF4E");
 				if(tag != null){
 					if(tag.getLength() != 1 ){		
 						waitingCardListener.onError(19, MPosResultCode.getDescription(19));
 					}else{
 						if(tag.getValueBytes()[0] == 0x02){
 							waitingCardListener.onWaitingCardSucc(BasicReaderListeners.CardType.IC_CARD);
 						}else if(tag.getValueBytes()[0] == 0x01){
 							waitingCardListener.onWaitingCardSucc(BasicReaderListeners.CardType.MAGNETIC_CARD);
 						}else if(tag.getValueBytes()[0] == 0x04){
 							waitingCardListener.onWaitingCardSucc(BasicReaderListeners.CardType.RF_CARD);
 						}else{
 							waitingCardListener.onError(19,MPosResultCode.getDescription(19));
 						}
 					}
 				}else{
 					waitingCardListener.onError(19,MPosResultCode.getDescription(19));
 					handleError(19);
 					return;
 				}
 			}
 		} else if (lastValue == WAIT_UNPLUG_CMD) {
 			if (waitingCardUnplugListener != null) {
 				waitingCardUnplugListener.onWaitingCardUnplugSucc();
 			}
 		} else if (lastValue == POWER_UP_IC_CMD) {
 			if (powerUpListener != null) {
 				String ATR = "";
 				// Without a data field the ATR stays "", and the listener still gets a success
 				// call.
 				if(responsePacket.getData() != null){
 					Hashtable<String, BERTLV> tagMap = TlvUtils.parseTLV(responsePacket.getData());
 	 				BERTLV tag;
 	 				tag = tagMap.get("FF4F");
 	 				byte[] data = tag.getValueBytes();
 	 				ATR = ByteUtils.byte2hex(data);
 				}
 				powerUpListener.onPowerUpICCardSucc(ATR);
 			}
 		} else if (lastValue == POWER_DOWN_IC_CMD) {
 			if (powerDownListener != null) {
 				powerDownListener.onPowerDownICCardSucc();
 			}
 		} else if (lastValue == SEND_APDU_CMD) {
 			if (sendApduListener != null) {
 				if(responsePacket.getData() != null){
 					BERTLV tlv = (BERTLV) TlvUtils.parseTLV(responsePacket.getData()).get("FF4D");
 					sendApduListener.onSendAPDUSucc(tlv.getValueBytes());
 				}else{
 					handleError(19);
 				}
 			}
 		} else if (lastValue == CLEAR_SCREEN_BACKLIGHT_OFF_CMD) {
 			if (clearScreenBackLightOffListener != null) {
 				clearScreenBackLightOffListener.onClearScreenAndBackLightOffSucc();
 			}
 		} else if (lastValue == SET_BACKLIGHT_LEVEL_CMD) {
 			if (setBackLightLevelListener != null) {
 				setBackLightLevelListener.onSetBackLightLevelSucc();
 			}
 		} else if (lastValue == BACKLIGHT_OFF_CMD) {
 			if (backLightOffListener != null) {
 				backLightOffListener.onBackLightOffSucc();
 			}
 		} else if (lastValue == BACKLIGHT_ON_CMD) {
 			if (backLightOnListener != null) {
 				backLightOnListener.onBackLightOnSucc();
 			}
 		} else if (lastValue == CLEAR_SCREEN_CMD) {
 			if (clearScreenListener != null) {
 				clearScreenListener.onClearScreenSucc();
 			}
 		} else if (lastValue == DISPLAY_LINES_CMD) {
 			if (displayLinesListener != null) {
 				displayLinesListener.onDisplayLinesSucc();
 			}
 		} else if (lastValue == DISPLAY_LINES_LIST_CMD) {
 			if (displayLinesListener != null) {
 				displayLinesListener.onDisplayLinesSucc();
 			}
 		} else if (lastValue == BEEP_CMD) {
 			if (beepListener != null) {
 				beepListener.onBeepSucc();
 			}
 		} else if (lastValue == LIGHT_ON_CMD) {
 			if (lightOnListener != null) {
 				lightOnListener.onLightOnSucc();
 			}
 		} else if (lastValue == LIGHT_OFF_CMD) {
 			if (lightOffListener != null) {
 				lightOffListener.onLightOffSucc();
 			}
 		} else if(lastValue == GET_KEYBOARD_CMD){
 			if(deviceKeyBoardListener != null){
 				byte[] data = responsePacket.getData();
 				MPosKeyBoardData resData = new MPosKeyBoardData();
 				if(data != null){
 					// Only the first FF31 byte is examined. Any value other than 0x0D and 0x1B
 					// sets the timeout flag.
 					BERTLV bertlv = TlvUtils.parseTLV(responsePacket.getData()).get("FF31");
 					if(bertlv.getValueBytes()[0]==0x0D){//确认键
 						resData.setInputConfirm(true);
 					}else if(bertlv.getValueBytes()[0]==0X1B){//取消键
 						resData.setInputCancle(true);
 					}else{
 						resData.setTimeOut(true);
 					}
 					deviceKeyBoardListener.onGetDeviceKeyBoardSucc(resData);
 				}else{
 					handleError(19);
 				}
 			}
 		}else if(lastValue == SET_USER_DATA_CMD){
 			if(setUserDataListener != null){
 				setUserDataListener.onSetUserDataSucc();
 			}
 				
 		}else if(lastValue == GET_USER_DATA_CMD){
 			// Serves getUserData and both taximeter requests, which share this id. An exception
 			// anywhere inside the try ends the branch without a callback, because the catch is
 			// empty.
 			byte[] data = responsePacket.getData();
 			String batchNo = "";
 			try{
 				if(data != null){
 					Hashtable<String, BERTLV> tagMap = TlvUtils.parseTLV(responsePacket.getData());
 	 				BERTLV tag,tag1,tag2,tag3,tag4,tag5;
 	 				tag = tagMap.get("FF02");
 	 				tag1 = tagMap.get("FF2D");
 	 				tag2 = tagMap.get("FF52");
 	 				tag3 = tagMap.get("FF51");
 	 				tag4 = tagMap.get("FF53");
 	 				tag5 = tagMap.get("DF01");
 	 				
 	 				String traceNo = "";
 	 				String userDataText = "";
 	 				if(tag != null){//流水号
 	 					traceNo = new String(tag.getValueBytes(),"US-ASCII");
 	 					userDataText = traceNo;
 	 				}
 	 				if(tag1 != null){//批次号
 	 					batchNo = new String(tag1.getValueBytes(),"US-ASCII");
 	 					userDataText = batchNo + traceNo;
 	 				}
 	 				//商户名称
 	 				String merchantName = tag2 != null ? new String(tag2.getValueBytes(),"GB2312") : "";
 	 				//商户号
 	 				String merchantNo = tag3 != null ? new String(tag3.getValueBytes(),"US-ASCII") : "";
 	 				//终端号
 	 				String terminalNo = tag4 != null ? new String(tag4.getValueBytes(),"US-ASCII") : "";
 	 				// The DF01 bytes, or null without DF01, become the taximeter data of the
 	 				// UserData.
 	 				byte[] taxiData = tag5 != null?tag5.getValueBytes():null;
 	 				byte[] mData = tag5 != null?tag5.getValueBytes():taxiData;
 	 			
 	 				UserData userData = new UserData();
 					userData.setBatchNo(batchNo);
 					userData.setTraceNo(traceNo);
 					
 					userData.setMerchantNo(merchantNo);
 					userData.setMerchantName(merchantName);
 					userData.setTaximeterData(mData);
 					userData.setTerminalNo(terminalNo);
 	 				
 	 				// Both callbacks run on one reply. taximeterDataListener receives the full
 	 				// UserData, including the merchant name decoded as GB2312 and the ASCII
 	 				// merchant and terminal numbers.
 	 				if(taximeterDataListener != null)taximeterDataListener.onGetTaximeterDataSucc(userData);
 	 				getUserDataListener.onGetUserDataSucc(userDataText);
 				}else{
 					handleError(19);
 				}
 			}catch(Exception e){}
 		}else if(lastValue == GET_ELECTRICITY_CMD){
 			byte[] data = responsePacket.getData();
 			// Starts at BAD_BATTERY, which is also what remains for an absent FF54 or a byte above
 			// 0x05. The success callback below runs on every path through this branch.
 			BasicReaderListeners.DeviceElectricity electricity = BasicReaderListeners.DeviceElectricity.BAD_BATTERY;
 			if(data != null  ){
 				BERTLV mTLV =  TlvUtils.parseTLV(responsePacket.getData()).get("FF54");
 				if(mTLV != null  && mTLV.getValueBytes() != null && mTLV.getValueBytes().length == 1  ){
 					byte elec = mTLV.getValueBytes()[0];
 					 
 					if(elec == 0x00){
 						electricity = BasicReaderListeners.DeviceElectricity.BAD_BATTERY;
 					}else if(elec== 0x01){
 						electricity = BasicReaderListeners.DeviceElectricity.NEED_CHARGE;//请充电
 					}else if(elec == 0x02){
 						electricity = BasicReaderListeners.DeviceElectricity.LOW_BATTERY;//电量低
 					}else if(elec == 0x03){
 						electricity = BasicReaderListeners.DeviceElectricity.NORMAL_BATTERY;//电量正常
 					}else if(elec == 0x04){
 						electricity = BasicReaderListeners.DeviceElectricity.HIGH_BATTERY;//电量高
 					}else if(elec == 0x05){
 						electricity = BasicReaderListeners.DeviceElectricity.FULL_BATTERY;//电量满
 					}
 				}else{
 					handleError(19);
 				}
 			}else{
 				handleError(19);
 			}
 			if (deviceElectricityListener != null) {
 				deviceElectricityListener.onGetDeviceElectricitySucc(electricity);
 			}
 		}else if(lastValue == PRINT_CONTROL_CMD){
 			//不处理
 		}else if(lastValue == LOAD_X509_CMD){// 下载X509证书
 			if(loadX509CrtListener != null){
 				loadX509CrtListener.onLoadX509CrtSucc();
 			}
 			 
 		} else if(lastValue == REQUEST_RSA_PIN_CMD){//输入RSA PIN
 			
 			// Both FF48 and FF78 are expected. FF78's bytes are read as decimal text in the
 			// platform charset, so the ASCII bytes 0x30 0x34 give "04" and a PIN length of 4.
 			Hashtable<String, BERTLV> tagMap = TlvUtils.parseTLV(responsePacket.getData()); 
			
			BERTLV pinBlock = tagMap.get("FF48");// pin密文
			BERTLV lenOfPin = tagMap.get("FF78");// pin 长度
			String strLen  = "";
			if(null != lenOfPin ){ 
				strLen =   new String(lenOfPin.getValueBytes());
			}
			 
			if(requestRSAPinListener != null){
	 				requestRSAPinListener.onRequestRSAPinSucc(pinBlock.getValueBytes(),Integer.parseInt(strLen));
	 			}
		}else if(lastValue == GET_PRINT_STATE_CMD){
			byte[] data = responsePacket.getData();
			// PRINT_NORMAL is the starting value and is kept for any FF37 byte outside 0x00 to
			// 0x06.
			BasicReaderListeners.PrintState printState = BasicReaderListeners.PrintState.PRINT_NORMAL;
			if(data != null){
				BERTLV mTLV =  TlvUtils.parseTLV(responsePacket.getData()).get("FF37");
				if(mTLV != null && mTLV.getValueBytes() != null && mTLV.getValueBytes().length == 1){
					byte state = mTLV.getValueBytes()[0];
					if(state == 0x00){
		 				printState = BasicReaderListeners.PrintState.PRINT_NORMAL;
		 			}else if(state== 0x01){
		 				printState = BasicReaderListeners.PrintState.OUT_OF_PAPER;
		 			}else if(state == 0x02){
		 				printState = BasicReaderListeners.PrintState.PRINT_BUSY;
		 			}else if(state == 0x03){
		 				printState = BasicReaderListeners.PrintState.NOT_RESPONSE;
		 			}else if(state == 0x04){
		 				printState = BasicReaderListeners.PrintState.PRINT_ERROR;
		 			}else if(state == 0x05){
		 				printState = BasicReaderListeners.PrintState.LOW_BATTERY;
		 			}else if(state == 0x06){
		 				printState = BasicReaderListeners.PrintState.NO_BATTERY;
		 			}
				}else{
					handleError(19);
				}
			}else{
				handleError(19);
			}
			if (printStateListener != null) {
				printStateListener.onGetPrintStateSucc(printState);
			}
		} else if(lastValue == PRINT_QUERY_CMD){
			//不处理
		} else if(lastValue == PRINT_CMD){
			if(printListener != null) printListener.onPrintSucc();
		} else if(lastValue == PRINT_CANCEL_CMD){
			//不处理
		} else if(lastValue == WRITE_REVERSAL_CMD){
				if(writeReversalListener != null){
					writeReversalListener.onWriteReversalSucc();
				}
			} else if(lastValue == READ_REVERSAL_CMD){
				handleReversal(responsePacket.getData());
				
		}else if(lastValue == CLEAR_REVERSAL_CMD){
			if(clearReversalListener != null){
				clearReversalListener.onClearReversalSucc();
			}
		}else if(lastValue == ADD_AID_CMD){
			if(addAidListener != null){
				addAidListener.onAddAidSucc();
			}
		}else if(lastValue == SET_AID_VERSION_CMD){
			if(setAidVersionListener != null){
				setAidVersionListener.onSetAidVersionSucc();
			}
		}else if(lastValue == SET_PUBKEY_VERSION_CMD){
			if(setPubKeyVersionListener != null){
				setPubKeyVersionListener.onSetPubKeyVersionSucc();
			}
		}else if(lastValue == CLEAR_AIDS_CMD){
			if(clearAidsListener != null){
				clearAidsListener.onClearAidsSucc();
			}
		}else if(lastValue == DELETE_AID_CMD){
			if(deleteAidListener != null){
				deleteAidListener.onDeleteAidSucc();
			}
		}else if(lastValue == ADD_PUBKEY_CMD){
			if(addPubKeyListener != null){
				addPubKeyListener.onAddPubKeySucc();
			}else if(addPubKeyCipherListener != null){
				// FF36 is parsed only for the cipher variant. An absent FF36 is passed on as null.
				BERTLV bertlv = TlvUtils.parseTLV(responsePacket.getData()).get("FF36");
				addPubKeyCipherListener.onAddPubKeyCipherSucc(bertlv != null?bertlv.getValueBytes():null);
			}
		}else if(lastValue == DELETE_PUBKEY_CMD){
			if(deletePubKeyListener != null){
				deletePubKeyListener.onDeletePubKeySucc();
			}
		}else if(lastValue == CLEAR_PUBKEYS_CMD){
			if(clearPubKeysListener != null){
				clearPubKeysListener.onClearPubKeysSucc();
			}
		}else if(lastValue == SET_TLV_CMD){
			if(setTLVListener != null){
				setTLVListener.onSetTLVSucc();
			}
		}else if(lastValue == CONFIG_DOL_CMD){
			if(configDolListener != null){
				configDolListener.onConfigDolSucc();
			}
		}else if(lastValue == GET_DOL_CMD){
			if(getDolDataListener != null){
				getDolDataListener.onGetDolDataSucc(responsePacket.getData());
			}
		}else if(lastValue == this.DELETE_OFFLINE_CMD){
			deleteOfflineFlowListener.onDeleteOfflineFlow();
		}
		else if(lastValue == this.DELETE_ALL_OFFLINE_CMD){
			deleteAllOfflineFlowListener.onDeleteAllOfflineFlow();
		}
		else if(lastValue == GET_OFFLINE_FLOW_NUM_CMD){
			if(responsePacket.getData() == null ){
				handleError(19);
				return;
			}
			// The FF77 bytes are rendered by byte2hex and then parsed as a base-10 int. If
			// byte2hex gives "0012" for {0x00, 0x12}, the count is 12; any non-digit character
			// makes parseInt throw.
			Hashtable<String, BERTLV> tagMap = TlvUtils.parseTLV(responsePacket.getData()); 
			if(tagMap != null ){
				BERTLV initFlowNum = tagMap.get("FF77");
				if(initFlowNum != null ){
					String temp = ByteUtils.byte2hex(initFlowNum.getValueBytes());
					getOfflineFlowNumListener.onGetOfflineFlowNum(Integer.parseInt(temp));
				}else{
					handleError(19);
				}
			}else{
				handleError(19);
			}
		}
		else if(lastValue == QPBOC_START_CMD){
			// Without a listener the reply is dropped before any parsing.
			if(qpbocStartListener == null) return;
			if(responsePacket.getData() == null ){
				handleError(19);
				return;
			}
			Hashtable<String, BERTLV> tagMap = TlvUtils.parseTLV(responsePacket.getData()); 
			BERTLV status, cardExpireDate, trade_time, postCardNo, pan_seq;
			status = tagMap.get("FF71");                //状态结果标记
			cardExpireDate = tagMap.get("FF56");
			trade_time = tagMap.get("FF03");
			postCardNo = tagMap.get("57");
			pan_seq = tagMap.get("5F34");        //pan序列号
			// The status must be exactly one byte. Otherwise the listener gets error 19 and no
			// success call.
			if(status != null&&status.getValueBytes() != null && status.getValueBytes().length == 1){
				
				BasicReaderListeners.QpbocStartTrade qpbocStartTrade = BasicReaderListeners.QpbocStartTrade.FAILURE;
				// 0x00, 0x01, 0x02, 0xFD and 0xFF map onto the trade outcomes. FAILURE is the
				// starting value.
				if(status.getValueBytes()[0] == 0x00){
					qpbocStartTrade = BasicReaderListeners.QpbocStartTrade.OFFLINE_APPROVE;//脱机批准交易
				}else if(status.getValueBytes()[0] == 0x01){
					qpbocStartTrade = BasicReaderListeners.QpbocStartTrade.OFFLINE_REFUSE;//脱机拒绝交易 
				}else if(status.getValueBytes()[0] == 0x02){
					qpbocStartTrade = BasicReaderListeners.QpbocStartTrade.TURN_ONLINE;//转联机交易
				}else if(status.getValueBytes()[0] == (byte)0xFD){
					qpbocStartTrade = BasicReaderListeners.QpbocStartTrade.TURN_PAYOFF;
				}else if(status.getValueBytes()[0] == (byte)0xFF){
					qpbocStartTrade = BasicReaderListeners.QpbocStartTrade.FAILURE;
				}else if(status.getValueBytes()[0] == (byte)0xFF){
					handleError(21);
				}else{
					handleError(19);
				}
		 		
		 		// The expiry is rendered as hex, and the trade time and card data are decoded in
		 		// the platform charset. Each is "" when its tag is absent.
		 		String postExpireData = "",postTradeTime = "",postCard = "",postPanSeq = "";
		 		if(cardExpireDate != null && cardExpireDate.getValueBytes() != null)
		 			postExpireData = ByteUtils.byte2hex(cardExpireDate.getValueBytes());
		 		if(trade_time != null && trade_time.getValueBytes() != null)
		 			postTradeTime = new String(trade_time.getValueBytes());
		 		if(postCardNo != null && postCardNo.getValueBytes() != null)
		 			postCard =new String(postCardNo.getValueBytes());
		 		
		 		// A missing 5F34 is reported as "000" rather than as an empty string.
		 		if(pan_seq != null && pan_seq.getValueBytes() != null)
		 			postPanSeq = new String(pan_seq.getValueBytes());
		 		else postPanSeq = "000";
		 		qpbocStartListener.onQpbocStartSucc(qpbocStartTrade, postExpireData, postTradeTime, postCard, postPanSeq);
			}else{
				handleError(19);
				return;
			}
		}
		else if(lastValue == READ_OFFLINE_FLOW_CMD){
			if(responsePacket.getData() == null ){
				handleError(19);
				return;
			}
			// FF74 holds a nested TLV list that is parsed again for 9A, 9F21 and 5F2A. The outer
			// list supplies the card number (FF03), amount (9F02), expiry (5F24), PAN serial
			// (5F34) and DF03 user data.
			Hashtable<String, BERTLV> tagMap = TlvUtils.parseTLV(responsePacket.getData()); 
			if(tagMap != null ){
				BERTLV flowData = tagMap.get("FF74");     
				BERTLV cardNoData = tagMap.get("FF03");       
				BERTLV cardExpiredData = tagMap.get("5F24");	
				BERTLV amountData = tagMap.get("9F02");	
				BERTLV panSerialData = tagMap.get("5F34");	
				BERTLV userData = tagMap.get("DF03");	
				MPosQpbocReadFlowResult offlineInfo = new MPosQpbocReadFlowResult();//脱机交易信息
				
				
				// flowData is used without a null check, so FF74 is required in every read reply.
				if(flowData.getValueBytes() != null){
					Hashtable<String, BERTLV> packetTagMap = TlvUtils.parseTLV(responsePacket.getData()); 
	 				offlineInfo.setFlowData(flowData.getValueBytes());
					Hashtable<String, BERTLV> flowTagMap = TlvUtils.parseTLV(packetTagMap.get("FF74").getValueBytes()); 
					String postDate = "",postTime = "";
					// Date and time come from 9A and 9F21 as hex text. The currency code comes
					// from 5F2A, or "" when absent.
					if(flowTagMap.containsKey("9A") && flowTagMap.get("9A") != null && flowTagMap.get("9A").getValueBytes() != null ){
				 		postDate = ByteUtils.byte2hex(flowTagMap.get("9A").getValueBytes());
					}
					if(flowTagMap.containsKey("9F21")  && flowTagMap.get("9F21") != null && flowTagMap.get("9F21").getValueBytes() != null ){
				 		postTime = ByteUtils.byte2hex(flowTagMap.get("9F21").getValueBytes());
					}
					if(flowTagMap.containsKey("5F24") && flowTagMap.get("5F24").getValueBytes() != null){
						ByteUtils.byte2hex(flowTagMap.get("5F24").getValueBytes());
					}
					String moneyCode = flowTagMap.containsKey("5F2A") && flowTagMap.get("5F2A").getValueBytes() != null
							? ByteUtils.byte2hex(flowTagMap.get("5F2A").getValueBytes()) : "";
					
			 		offlineInfo.setPostDate(postDate);
			 		offlineInfo.setPostTime(postTime);
			 		offlineInfo.setMoneyCode(moneyCode);
			 		
				}
				if(cardNoData != null && cardNoData.getValueBytes() != null){
					offlineInfo.setPan(new String(cardNoData.getValueBytes()));
				}
				if(amountData != null && amountData.getValueBytes() != null){
					offlineInfo.setAmount(ByteUtils.byte2hex(amountData.getValueBytes()));
				}
				if(cardExpiredData != null && cardExpiredData.getValueBytes() != null){
					offlineInfo.setCardExpireDate(ByteUtils.byte2hex(cardExpiredData.getValueBytes()));
				}
				if(panSerialData != null && panSerialData.getValueBytes() != null){
					offlineInfo.setPanSerial(new String(panSerialData.getValueBytes()));
				}
				if(userData != null && userData.getValueBytes() != null){
					offlineInfo.setUserData(userData.getValueBytes());
				}
				readOfflineFlowListener.onReadOfflineFlowSucc(offlineInfo);
			}else{
				handleError(19);
			}
		}else if(lastValue == START_EMV_CMD){
			if(startEmvTradeListener == null) return;
			MPosSelectApplicationResult result = new MPosSelectApplicationResult();
			if(responsePacket.getData() == null ){
				handleError(19);
				return;
			}
			Hashtable<String, BERTLV> tagMap = TlvUtils.parseTLV(responsePacket.getData()); 
			BERTLV status = tagMap.get("FF71");                	//状态结果标记
			 
			if(status != null&&status.getValueBytes() != null && status.getValueBytes().length == 1){ 
				if(status.getValueBytes()[0] == (byte)0xA0){              	//EMV流程成功
					//只有一个tag时为自动选择
					if(tagMap.keySet().size()== 1){
						// aids is set to null on each success path here, so no candidate list
						// reaches the listener.
						result.setResult(MPosSelectApplicationResult.SelectApplication.SELECT_COMPLETE);
						result.setAids(null);
					}else{
						result.setResult(MPosSelectApplicationResult.SelectApplication.SELECT_MANUAL);
						result.setAids(null);
					}
					
			 		startEmvTradeListener.onStartEmvTradeSucc(result);
				}else if(status.getValueBytes()[0] == (byte)0xFE){         //IC卡回退
					result.setResult(MPosSelectApplicationResult.SelectApplication.IC_CARD_FALLBACK);
					result.setAids(null);
			 		startEmvTradeListener.onStartEmvTradeSucc(result);
				}else if(status.getValueBytes()[0] == (byte)0xFF){//EMV流程终止
					// 0xFF is reported as error 21, separate from the 19 used for malformed
					// replies.
					handleError(21);
					return;
				}else{ 
					handleError(19);
					return;
				}
			}else{
				handleError(19);
				return;
			}
		}else if(lastValue == FINAL_SELECT_CMD){
			if(finalSelectListener == null) return;
			MPosSelectApplicationResult result = new MPosSelectApplicationResult();
			if(responsePacket.getData() == null ){
				handleError(19);
				return;
			}
			Hashtable<String, BERTLV> tagMap = TlvUtils.parseTLV(responsePacket.getData()); 
			BERTLV status = tagMap.get("FF71");                //状态结果标记
			 
			if(status != null&&status.getValueBytes() != null && status.getValueBytes().length == 1){
				if(status.getValueBytes()[0] == (byte)0xA0){              //EMV流程成功
					//只有一个tag时为自动选择
					if(tagMap.keySet().size()== 1){
						result.setResult(MPosSelectApplicationResult.SelectApplication.SELECT_COMPLETE);
						result.setAids(null);
					}else{
						result.setResult(MPosSelectApplicationResult.SelectApplication.SELECT_MANUAL);
						result.setAids(null);
					}
			 		finalSelectListener.onFinalSelectSucc(result);
				}else if(status.getValueBytes()[0] == (byte)0xFE){         //IC卡回退
					result.setResult(MPosSelectApplicationResult.SelectApplication.IC_CARD_FALLBACK);
					result.setAids(null);
			 		finalSelectListener.onFinalSelectSucc(result);
				}else if(status.getValueBytes()[0] == (byte)0xFF){//EMV流程终止
					handleError(21);
					return;
				}else{ 
					handleError(19);
					return;
				}
			}else{
				handleError(19);
				return;
			}
		}else if(lastValue == EMV_PROCESS_CMD){
			if(emvProcessListener == null) return;
			MPosEMVProcessResult result = new MPosEMVProcessResult();
			if(responsePacket.getData() == null ){
				handleError(19);
				return;
			}
			Hashtable<String, BERTLV> tagMap = TlvUtils.parseTLV(responsePacket.getData()); 
			BERTLV status = tagMap.get("FF71");                //状态结果标记
			if(status != null&&status.getValueBytes() != null && status.getValueBytes().length == 1){
				// pan stays null unless FF03 is present. A missing FF03 ends the branch with error
				// 19 before any success call.
				String pan = null;
				if(status.getValueBytes()[0] == (byte)0xA0){              //EMV流程成功
					if(responsePacket.getData() != null ){
						BERTLV userData = tagMap.get("FF6C");                //持卡人验证方式
				 		
				 		
				 		MPosEMVProcessResult.CardHolderAuthentication cardHolderAuthen = null;
				 		// FF6C must be one byte, where 0x00, 0x01, 0x02 and 0x05 map to
				 		// verification methods. Other values or lengths report error 19.
				 		if(userData != null && userData.getValueBytes() != null && userData.getValueBytes().length == 1){
				 			if(userData.getValueBytes()[0] == 0x00){
				 				cardHolderAuthen = MPosEMVProcessResult.CardHolderAuthentication.WITHOUT_ONLINE_PIN;
				 			}else if(userData.getValueBytes()[0] == 0x01){//联机密码验证
				 				cardHolderAuthen = MPosEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH;
				 			}else if(userData.getValueBytes()[0] == 0x02){//脱机密码验证
				 				cardHolderAuthen = MPosEMVProcessResult.CardHolderAuthentication.OFFLINE_PIN_AUTH;
				 			}else if(userData.getValueBytes()[0] == 0x05){
				 				cardHolderAuthen = MPosEMVProcessResult.CardHolderAuthentication.CREDENTIAL_AUTH;
				 			}else{
				 				handleError(19);
				 			}
				 		}else{
			 				handleError(19);
			 			}
				 		
				 		BERTLV tag;
				 		tag = tagMap.get("FF03");                //pan
				 		BERTLV tag1 = tagMap.get("57");               
				 		BERTLV tag2 = tagMap.get("5F20");                //持卡人姓名
				 		BERTLV tag3 = tagMap.get("5F24");                //有效期
				 		BERTLV tag4 = tagMap.get("5F34");  		  // 序列号
				 	
				 		// Tag 57 is returned both as gbk text and as hex. Decoding failures are
				 		// swallowed and leave those fields unset.
				 		if(tag1 != null&&tag1.getValueBytes() != null){
				 			try{
				 				String trackCipher = ByteUtils.byte2hex(tag1.getValueBytes());
				 				result.setTrack2(new String(tag1.getValueBytes(),"gbk"));
				 				result.setTracke2Cipher(trackCipher);
				 			}catch(Exception e){}
				 			
				 		}
						if(tag2 != null&&tag2.getValueBytes() != null){
							try{
								result.setCardHolderName(new String(tag2.getValueBytes(),"gbk"));
							}catch(Exception e){}
				 		}
				 		if(tag3 != null && tag3.getValueBytes() != null){
				 			try{
				 				// Keeps the first four characters, so "ABCDEF" becomes "ABCD".
				 				// Shorter text throws inside the try and leaves the expiry unset.
				 				String temp = new String(tag3.getValueBytes(),"gbk");
				 				if(temp != null) temp = temp.substring(0,4);
				 				result.setExpireData(temp);
				 			}catch(Exception e){}
				 		}
				 		if(tag4 != null && tag4.getValueBytes() != null){
				 			try{
				 				result.setPanSerial(new String(tag4.getValueBytes(),"gbk"));
				 			}catch(Exception e){}
				 		}
				 		if(tag != null ){
				 			try {
				 				pan = new String(tag.getValueBytes(),"US-ASCII");
				 			
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								handleError(19);
							}
				 		}else{
			 				handleError(19);
			 				return;
			 			} 
				 		result.setAuthentication(cardHolderAuthen);
				 		result.setPan(pan);
						emvProcessListener.onEMVProcessSucc(result);
					}else{
						handleError(19);
					}
				}else if(status.getValueBytes()[0] == (byte)0xFE){         //IC卡回退
					// Fallback sets only the authentication field; the PAN and card fields stay at
					// their defaults.
					result.setAuthentication(MPosEMVProcessResult.CardHolderAuthentication.IC_FALL_BACK);
			 		emvProcessListener.onEMVProcessSucc(result);
				}else if(status.getValueBytes()[0] == (byte)0xFF){//EMV流程终止
					handleError(21);
					return;
				}else{ 
					handleError(19);
					return;
				}
			}else{
				handleError(19);
				return;
			}
		}else if(lastValue == EMV_CONTINUE_CMD){         
			if(emvContinueTradeListener == null) return;
			MPosEMVContinueTradeResult result = new MPosEMVContinueTradeResult();
			if(responsePacket.getData() == null ){
				handleError(19);
				return;
			}
			Hashtable<String, BERTLV> tagMap = TlvUtils.parseTLV(responsePacket.getData()); 
			BERTLV status = tagMap.get("FF71");                //状态结果标记
			if(status != null&&status.getValueBytes() != null && status.getValueBytes().length == 1){ 
				if(status.getValueBytes()[0] == 0x00){
					MPosEMVContinueTradeResult.EMVContinueTradeOption option = MPosEMVContinueTradeResult.EMVContinueTradeOption.APPROVE;
			 		BERTLV tag = tagMap.get("FF56");                //dol
			 		if(tag == null || tag.getValueBytes() == null ){
			 			handleError(19);
			 			return;
			 		}
			 		// Drops the first byte of the FF56 value, so {0x01, 0xAA, 0xBB} gives a dol of
			 		// {0xAA, 0xBB}, while dolWithTag keeps all three bytes. The value must hold at
			 		// least one byte.
			 		byte[] dol = new byte[tag.getValueBytes().length - 1];
			 		System.arraycopy(tag.getValueBytes(), 1, dol, 0, tag.getValueBytes().length - 1);
			 		result.setOption(option);
			 		result.setDolWithTag(tag.getValueBytes());
			 		result.setDol(dol);
					emvContinueTradeListener.onEMVContinueTradeSucc(result);
				}else if(status.getValueBytes()[0] == 0x01){
					//否决交易       
					result.setOption(MPosEMVContinueTradeResult.EMVContinueTradeOption.DENIAL);
			 		// Denial returns no DOL data.
			 		emvContinueTradeListener.onEMVContinueTradeSucc(result);
				}else if(status.getValueBytes()[0] == 0x02){//请求联机交易
					MPosEMVContinueTradeResult.EMVContinueTradeOption option = MPosEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST;
					BERTLV tag = tagMap.get("FF56");                //dol
	 				if(tag == null || tag.getValueBytes() == null ){
	 					handleError(19);
	 					return;
	 				} 
	 				byte[] dol = new byte[tag.getValueBytes().length - 1];
	 				System.arraycopy(tag.getValueBytes(), 1, dol, 0, tag.getValueBytes().length - 1);
	 				result.setOption(option);
	 				result.setDol(dol);
	 				result.setDolWithTag(tag.getValueBytes());
					emvContinueTradeListener.onEMVContinueTradeSucc(result);
				}else if(status.getValueBytes()[0] == (byte)0xA0){
					handleError(19);
					return;
				}else if(status.getValueBytes()[0] == (byte)0xFF){
					handleError(21);
					return;
				}else{
					handleError(19);
					return;
				}
			}else{
				handleError(19);
				return;
			}
		}else if(lastValue == EMV_COMPLETE_CMD){
			if(emvCompleteListener == null) return;
			MPosEMVCompleteResult result = new MPosEMVCompleteResult();
			if(responsePacket.getData() == null ){
				handleError(19);
				return;
			}
			Hashtable<String, BERTLV> tagMap = TlvUtils.parseTLV(responsePacket.getData()); 
			BERTLV status = tagMap.get("FF71");                //状态结果标记
			if(status != null&&status.getValueBytes() != null && status.getValueBytes().length == 1){
				if(status.getValueBytes()[0] == 0x00){
					MPosEMVCompleteResult.AC ac = MPosEMVCompleteResult.AC.AC_APPROVE;
			 		BERTLV tag = tagMap.get("FF56");                //dol 
			 		if(tag == null || tag.getValueBytes() == null ){
			 			handleError(19);
			 			return;
			 		}
			 		// Applies the same one-byte strip as the continue step; dol gets the rest and
			 		// ResponDOLWithTag keeps the whole value.
			 		byte[] dol = new byte[tag.getValueBytes().length - 1];
			 		System.arraycopy(tag.getValueBytes(), 1, dol, 0, tag.getValueBytes().length - 1);
			 		result.setAc(ac);
			 		result.setResponDOL(dol);
			 		result.setResponDOLWithTag(tag.getValueBytes());
					emvCompleteListener.onEMVCompleteSucc(result);
				}else if(status.getValueBytes()[0] == 0x01){
					MPosEMVCompleteResult.AC ac = MPosEMVCompleteResult.AC.AC_DENIAL;
					BERTLV tag = tagMap.get("FF56");                //dol
	 				if(tag == null || tag.getValueBytes() == null ){
	 					handleError(19);
	 					return;
	 				} 
	 				byte[] dol = new byte[tag.getValueBytes().length - 1];
	 				System.arraycopy(tag.getValueBytes(), 1, dol, 0, tag.getValueBytes().length - 1);
	 				result.setAc(ac);
	 				result.setResponDOL(dol);
	 				result.setResponDOLWithTag(tag.getValueBytes());
					emvCompleteListener.onEMVCompleteSucc(result);
				}else {
					// Every other status byte is still reported through onEMVCompleteSucc, not
					// onError.
					result.setAc(MPosEMVCompleteResult.AC.IC_TRADE_FAILED);
					emvCompleteListener.onEMVCompleteSucc(result);
				}
			}else{
				handleError(19);
				return;
			}
		}else if(lastValue == EMV_STOP_CMD){
			if(emvStopListener != null){
				emvStopListener.onEMVStopSucc();
			}
		}else if(lastValue == LOAD_TRACK_KEY_CMD){
			if(loadTrackKeyListener != null){
				loadTrackKeyListener.onLoadTrackKeySucc();
			}
		}else if(lastValue == LOAD_PIN_KEY_CMD){
			if(loadPinKeyListener != null){
				loadPinKeyListener.onLoadPinKeySucc();
			}
		}else if(lastValue == LOAD_MAC_KEY_CMD){
			if(loadMacKeyListener != null){
				loadMacKeyListener.onLoadMacKeySucc();
			}
		}else if(lastValue == LOAD_SESSION_KEY_CMD){
			if(loadSessionKeyListener != null){
				loadSessionKeyListener.onLoadSessionKeySucc();
			}
		}else if(lastValue == CALC_MAC_CMD){
			if(calcMacListener != null){
				if(responsePacket.getData() == null){
	    			handleError(19);
	    			return;
	    		}
				BERTLV tag = TlvUtils.parseTLV(responsePacket.getData()).get("FF0E");
				if(tag != null){
					calcMacListener.onCalcMacSucc(tag.getValueBytes());
				}else{
					handleError(19);
				}
			}
		}else if(lastValue == INPUT_PIN_CMD){
			// Returns only when neither PIN listener is set, in which case the reply is discarded.
			if(inputPinListener == null && inputPinExtendedListener == null) return;
			if(responsePacket.getData() == null){
    			handleError(19);
    			return;
    		}
			
			Hashtable<String, BERTLV> tags = TlvUtils.parseTLV(responsePacket.getData());
			BERTLV tagKSN = tags.get("FF07");
			BERTLV tagPinBlock = tags.get("FF40");
				
			// FF07 is required for both listeners. The plain listener gets only FF07; the extended
			// one gets FF07 and FF40.
			if(tagKSN != null){
				if (inputPinListener != null) {
					inputPinListener.onInputPinSucc(tagKSN.getValueBytes());
				} else if ((tagPinBlock != null) && (inputPinExtendedListener != null)) {
					inputPinExtendedListener.onInputPinSucc(tagKSN.getValueBytes(), tagPinBlock.getValueBytes());
				}
			}else{
				handleError(19);
			}
		}else if(lastValue == GET_TRACK_CIPHER_CMD){
			// Both track-cipher ids end in handleTrackData, which chooses the listener itself.
			handleTrackData(responsePacket.getData());
		}else if(lastValue == GET_TRACK_CIPHER_KEYS_CMD){
			handleTrackData(responsePacket.getData());
		}else if(lastValue == GET_TRACK_PLAIN_CMD){
			handleTrackDataPlain(responsePacket.getData());
		}else if(lastValue == GET_PAN_CIPHER_CMD){
			handlePanCipher(responsePacket.getData());
		}else if(lastValue == GET_PAN_CMD){
			handlePan(responsePacket.getData());
		}else if(lastValue == GET_TRACK_PLAIN_CMD){
			handleTrackDataPlain(responsePacket.getData());
		}else if(lastValue == this.QUERY_KEY_INFO_CMD){
			if(queryKeyInfoListener == null) return;
			// The first data byte is the result, read without TLV parsing.
			if(responsePacket.getData().length <= 0 ){
				handleError(19);
				return;
			}else{
				if((byte)0xFF != responsePacket.getData()[0]){
					queryKeyInfoListener.onQuerryKeyInfoSucc(BasicReaderListeners.QuerryMasterKeyResult.HAS_MATERKEY,responsePacket.getData()[0]);
				}else{
					queryKeyInfoListener.onQuerryKeyInfoSucc(BasicReaderListeners.QuerryMasterKeyResult.NO_MASTERKEY,null);
				}
			}
		}else if(lastValue == this.ACQUIRE_AUTHEN_CMD){
			if(acquireTerminalAuthenDataListener != null){
				acquireTerminalAuthenDataListener.onAcquireTerminalAuthenDataSucc(responsePacket.getData());
			}
		}else if(lastValue == this.DISPATCH_AUTHEN_CMD){
			if(dispatchServerAuthenDataListener != null){
				dispatchServerAuthenDataListener.onDispatchServerAuthenDataSucc();
			}
		}else if(lastValue == this.ACQUIRE_KEY_LOAD_CMD){
			if(acquireKeyLoadRequestDataListener != null){
				acquireKeyLoadRequestDataListener.onAcquireKeyLoadRequestDataSucc(responsePacket.getData());
			}
		}else if(lastValue == this.UPDATE_MASTER_KEY_CMD){
			if(updateMasterKeyListener != null){
				updateMasterKeyListener.onUpdateMasterKeySucc();
			}
		}  else if(lastValue == this.UPDATE_MASTER_KEY_WITH_DATA_CMD){
			if(updateMasterKeyListener != null){
				updateMasterKeyListener.onUpdateMasterKeySucc();
			}
		}  else if(lastValue == this.LOAD_MASTER_KEY_CMD){
			if(loadMasterKeyListener != null && responsePacket.getData() != null ){
				// The parsed result is discarded; only whether data is present decides if success
				// is reported.
				TlvUtils.parseTLV(responsePacket.getData());
				loadMasterKeyListener.onLoadMasterKeySucc();
			}
		}  else if(lastValue == ENTER_FIRMWARE_UPDATE_CMD){
			if(enterFirmwareUpdateModeListener != null){
				enterFirmwareUpdateModeListener.onEnterFirmwareUpdateModeSucc();
			}
		}else if(lastValue == CREATE_KEY_PAIR_CMD){
			if(responsePacket.getData() != null ){
				// The FF78 value comes back as hex text.
				BERTLV createKeyTlv = TlvUtils.parseTLV(responsePacket.getData()).get("FF78");
				createKeyPairListener.onCreateKeyPairListtener(ByteUtils.byte2hex(createKeyTlv.getValueBytes()));
 			}
			
		}else if(lastValue == GET_CIPHER_DATA_CMD){
			if(responsePacket.getData() != null ){
				// A missing FF73 gives no callback at all, so the request ends without any report.
				BERTLV getCipherTlv = TlvUtils.parseTLV(responsePacket.getData()).get("FF73");
				if(getCipherTlv != null)
					getCipherDataListener.onGetCipherData(getCipherTlv.getValueBytes());
 			}
			
		}
		else if(lastValue == this.PACK_ENC_CMD){
			if(responsePacket.getData() != null ){
				BERTLV getCipherTlv = TlvUtils.parseTLV(responsePacket.getData()).get("FF73");
				if(getCipherTlv != null)
					packAndEncDataListener.onPackAndEncData(getCipherTlv.getValueBytes());
			}
		}
		else if(lastValue == WAIT_INPUT_DATA_CMD){
			if(responsePacket.getData() != null ){
				// Here FF31 carries the typed input, decoded as US-ASCII text.
				BERTLV getCipherTlv = TlvUtils.parseTLV(responsePacket.getData()).get("FF31");
				String data = "" ;
				if(getCipherTlv != null)
				{
					try {
						data = new String(getCipherTlv.getValueBytes(),"US-ASCII");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				waitForInputDataListener.onWaitForInputDataSucc(data);
			}
		}else if(lastValue == this.LOAD_QR_PUBKEY_CMD){
			if(loadQrCodePublicKeyListener != null){
				loadQrCodePublicKeyListener.onLoadQrCodePublicKeySucc();
			}
		}
		else if(lastValue == CREATE_QR_IMAGE_CMD){
			if(createQrCodeImageListener!= null){
				createQrCodeImageListener.onCreateQrCodeImageSucc();
			}
		}
		else if(lastValue == GET_SIGN_IMAGE_CMD){
			if(responsePacket.getData() != null ){
				BERTLV getCipherTlv = TlvUtils.parseTLV(responsePacket.getData()).get("FF35");
				
					getSignImageListener.onGetSignImageSucc(getCipherTlv.getValueBytes());
			}
		}
		else if(lastValue == this.SEND_COMMAND_CMD){
			if(responsePacket.getData() != null ){				
				// The whole reply data field is returned as hex. A reply without data gives no
				// callback.
				sendCommandListener.onSendCommandSucc(ByteUtils.byte2hex(responsePacket.getData()));
 			}
		}else if(lastValue == GET_SIGNATURE_CMD){
			handleSignatureData(responsePacket.getData());
		}else if(lastValue == GET_RANDOM_CODE_CMD){
			if(getRandomCodeListener == null) return;
			if(responsePacket.getData() != null ){
				Hashtable<String, BERTLV> tlvMap = TlvUtils.parseTLV(responsePacket.getData()); 
				String randomCode = "";
				// A missing FF40 yields an empty code, not an error.
				if(tlvMap != null && tlvMap.containsKey("FF40")){
					randomCode = ByteUtils.byte2hex(tlvMap.get("FF40").getValueBytes());
				}
				getRandomCodeListener.onGetRandomCodeSucc(randomCode);
			}else{
				getRandomCodeListener.onError(19,"tlv解析错误");
			}
		}else if(lastValue == ENCRYPT_PIN_CMD){
			if(encryptPinDataListener == null) return;
			if(responsePacket.getData() != null ){
				Hashtable<String, BERTLV> tlvMap = TlvUtils.parseTLV(responsePacket.getData()); 
				String pinCipher = "";
				if(tlvMap != null && tlvMap.containsKey("FF07")){
					pinCipher = ByteUtils.byte2hex(tlvMap.get("FF07").getValueBytes());
				}  
				encryptPinDataListener.onEncryptPinSucc(pinCipher);
			}else{
				encryptPinDataListener.onError(19,"tlv解析错误");
			}
		}else if(lastValue == ACTIVE_M1_CMD){
			if(activeM1CardListener == null) return;
			String randomA = "",randomB = "",ATQA = "";
			if(responsePacket.getData() != null ){
				Hashtable<String, BERTLV> tlvMap = TlvUtils.parseTLV(responsePacket.getData()); 
				if(tlvMap != null && tlvMap.containsKey("DF30")){
					randomA = ByteUtils.byte2hex(tlvMap.get("DF30").getValueBytes());
				} 
				if(tlvMap != null && tlvMap.containsKey("DF31")){
					randomB = ByteUtils.byte2hex(tlvMap.get("DF31").getValueBytes());
				}
				if(tlvMap != null && tlvMap.containsKey("DF32")){
					ATQA = ByteUtils.byte2hex(tlvMap.get("DF32").getValueBytes());
				}
			}
			// Called on every path once a listener is set, with empty strings for absent data or
			// tags.
			activeM1CardListener.onActiveM1CardSucc(randomA, randomB,ATQA);
		}else if(lastValue == AUTH_M1_CMD){
			if(authM1CardListener == null) return;
			authM1CardListener.onAuthM1CardSucc();
		}else if(lastValue == READ_M1_CMD){
			if(readM1CardDataListener == null) return;
			String responValue = "";
			if (responsePacket.getData() != null) {
				Hashtable<String, BERTLV> tlvMap = TlvUtils.parseTLV(responsePacket.getData());
				if (tlvMap != null && tlvMap.containsKey("DF38")) {
					responValue = ByteUtils.byte2hex(tlvMap.get("DF38").getValueBytes());
				}
			}
			readM1CardDataListener.onReadM1CardDataSucc(responValue); 
		}else if(lastValue == WRITE_M1_CMD){
			if(writeM1CardDataListener == null) return;
			writeM1CardDataListener.onWriteM1CardDataSucc();
		}else if(lastValue == ADD_DATA_M1_CMD){
			if(addDataToM1CardListener == null) return;
			addDataToM1CardListener.onAddDataToM1CardSucc();
		}else if(lastValue == SUB_DATA_M1_CMD){
			if(subDataFromM1CardListener == null) return;
			subDataFromM1CardListener.onSubDataFromM1CardSucc();
		}else if(lastValue == COPY_DATA_M1_CMD){
			if(copyDataFromM1CardListener == null) return;
			copyDataFromM1CardListener.onCopyDataFromM1CardSucc();
		}else if(lastValue == POWER_OFF_W1_CMD){
			if(powerOffW1CardListener == null) return;
			powerOffW1CardListener.onPowerOffW1CardSucc();
		}else if(lastValue == SECURE_READ_M1_CMD){
			if(secureReadM1CardDataListener == null) return;
			// Returns raw DF38 bytes, unlike READ_M1_CMD, which returns hex text.
			byte[] responValue = null;
			if (responsePacket.getData() != null) {
				Hashtable<String, BERTLV> tlvMap = TlvUtils.parseTLV(responsePacket.getData());
				if (tlvMap != null && tlvMap.containsKey("DF38")) {
					responValue = tlvMap.get("DF38").getValueBytes();
				}
			}
			secureReadM1CardDataListener.onSecureReadM1CardDataSucc(responValue); 
		}else if(lastValue == SECURE_WRITE_M1_CMD){
			secureWriteM1CardDataListener.onSecureWriteM1CardDataSucc();
		}else if(lastValue == this.ENCRYPT_DATA_MPOS_CMD){
			if(encryptDataByMposListener == null) return;
			byte[] responValue = null;
			if (responsePacket.getData() != null) {
				Hashtable<String, BERTLV> tlvMap = TlvUtils.parseTLV(responsePacket.getData());
				// Encrypt and decrypt both return the FF10 value, or null when it is absent.
				if (tlvMap != null && tlvMap.containsKey("FF10")) {
					responValue = tlvMap.get("FF10").getValueBytes();
				}
			}
			encryptDataByMposListener.onEncryptDataByMposSucc(responValue); 
		}else if(lastValue == this.DECRYPT_DATA_MPOS_CMD){
			if(decryptDataByMposListener == null) return;
			byte[] responValue = null;
			if (responsePacket.getData() != null) {
				Hashtable<String, BERTLV> tlvMap = TlvUtils.parseTLV(responsePacket.getData());
				if (tlvMap != null && tlvMap.containsKey("FF10")) {
					responValue = tlvMap.get("FF10").getValueBytes();
				}
			}
			decryptDataByMposListener.onDecryptDataByMposSucc(responValue); 
		}
		
 	}

	/**
	 * Entry point for a received frame. A frame shorter than two bytes cannot hold SW1 and SW2 and
	 * is reported as error 19, as is a frame that parseResponsePacket turns into null.
	 */
	@Override
	public void onReceive2(byte[] data) {
		if(data.length < 2){
			handleError(19);
			return;
		}
		BasicResponsePacket packet = commandBuilder.parseResponsePacket(data);
		if(packet == null){
			handleError(19);
		}
		else{
			handleResponse(packet);
		}
	}

	/**
	 * Link-level errors go through the same lastValue routing as device status errors.
	 */
	@Override
	public void onError2(int error, String errorMessage) {
		this.handleError(error);
	}
	
	/**
	 * Routes an error code to the pending command's listener by lastValue, with text from
	 * MPosResultCode.getDescription. Most branches do nothing when the listener is null.
	 */
	public void handleError(int errorCode){
		if (debugEnabled) {
			Log.e(LOG_TAG2, "error mCommandId=" + lastValue);
		}
		String errorMessage = MPosResultCode.getDescription(errorCode);
		
		// Checked before lastValue: code 36369 with a cancel listener set reports a cancelled
		// trade, whatever command is pending.
		if(cancelTradeListener!=null&&errorCode==36369){
			cancelTradeListener.onCancelTradeSucc();
		}else if(lastValue == RESET_DEVICE_CMD){
			if (resetDeviceListener != null) {
				resetDeviceListener.onError(errorCode, errorMessage);
			}
		} else if(lastValue == GET_CAPABILITY_CMD){
			if(deviceCapabilityListener != null){
				deviceCapabilityListener.onError(errorCode, errorMessage);
			}
		}else if(lastValue == GET_DATETIME_CMD){
			if(dateTimeListener != null){
				dateTimeListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == SET_DATETIME_CMD) {
			if (setDateTimeListener != null) {
				setDateTimeListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == GET_DEVICE_INFO_CMD) {
			if (deviceInfoListener != null) {
				deviceInfoListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == SET_TERMINAL_INFO_CMD) {
			if (setTerminalInfoListener != null) {
				setTerminalInfoListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == TEST_LINK_CMD) {
			if (testCommLinkListener != null) {
				testCommLinkListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == CHECK_IC_CARD_CMD) {
			
			// An error here is taken to mean no card, so the listener hears false through its
			// success method.
			if (checkICCardListener != null) {
				checkICCardListener.onCheckICCardOnSucc(false);
			}
			
		} else if (lastValue == WAIT_CARD_CMD) {
			if (waitingCardListener != null) {
				waitingCardListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == WAIT_UNPLUG_CMD) {
			if (waitingCardUnplugListener != null) {
				waitingCardUnplugListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == POWER_UP_IC_CMD) {
			if (powerUpListener != null) {
				powerUpListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == POWER_DOWN_IC_CMD) {
			if (powerDownListener != null) {
				powerDownListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == SEND_APDU_CMD) {
			if (sendApduListener != null) {
				sendApduListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == CLEAR_SCREEN_BACKLIGHT_OFF_CMD) {
			if (clearScreenBackLightOffListener != null) {
				clearScreenBackLightOffListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == SET_BACKLIGHT_LEVEL_CMD) {
			if (setBackLightLevelListener != null) {
				setBackLightLevelListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == BACKLIGHT_OFF_CMD) {
			if (backLightOffListener != null) {
				backLightOffListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == BACKLIGHT_ON_CMD) {
			if (backLightOnListener != null) {
				backLightOnListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == CLEAR_SCREEN_CMD) {
			if (clearScreenListener != null) {
				clearScreenListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == DISPLAY_LINES_CMD) {
			if (displayLinesListener != null) {
				displayLinesListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == DISPLAY_LINES_LIST_CMD) {
			if (displayLinesListener != null) {
				displayLinesListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == BEEP_CMD) {
			if (beepListener != null) {
				beepListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == LIGHT_ON_CMD) {
			if (lightOnListener != null) {
				lightOnListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == LIGHT_OFF_CMD) {
			if (lightOffListener != null) {
				lightOffListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == GET_ELECTRICITY_CMD) {
			if (deviceElectricityListener != null) {
				deviceElectricityListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == PRINT_CONTROL_CMD) {
			//不处理
		} else if (lastValue == LOAD_X509_CMD) { // 下载X509证书
			if (loadX509CrtListener != null) {
				loadX509CrtListener.onError(errorCode, errorMessage);
			}

		} else if (lastValue == REQUEST_RSA_PIN_CMD) {// 输入RSA PIN
			if (requestRSAPinListener != null) {
				requestRSAPinListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == GET_PRINT_STATE_CMD) {
			if (printStateListener != null) {
				printStateListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == PRINT_QUERY_CMD) {
			//不处理
		} else if (lastValue == PRINT_CMD) {
			if (printListener != null) {
				printListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == PRINT_CANCEL_CMD) {
			//不处理
		} else if (lastValue == WRITE_REVERSAL_CMD) {
			if (writeReversalListener != null) {
				writeReversalListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == READ_REVERSAL_CMD) {
			if (readReversalListener != null) {
				readReversalListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == CLEAR_REVERSAL_CMD) {
			if (clearReversalListener != null) {
				clearReversalListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == ADD_AID_CMD) {
			if (addAidListener != null) {
				addAidListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == SET_AID_VERSION_CMD) {
			if (setAidVersionListener != null) {
				setAidVersionListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == SET_PUBKEY_VERSION_CMD) {
			if (setPubKeyVersionListener != null) {
				setPubKeyVersionListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == CLEAR_AIDS_CMD) {
			if (clearAidsListener != null) {
				clearAidsListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == DELETE_AID_CMD) {
			if (deleteAidListener != null) {
				deleteAidListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == ADD_PUBKEY_CMD) {
			// Uses the same precedence as the success path: the plain listener wins when both are
			// set.
			if (addPubKeyListener != null) {
				addPubKeyListener.onError(errorCode, errorMessage);
			}else if(addPubKeyCipherListener != null){
				addPubKeyCipherListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == DELETE_PUBKEY_CMD) {
			if (deletePubKeyListener != null) {
				deletePubKeyListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == CLEAR_PUBKEYS_CMD) {
			if (clearPubKeysListener != null) {
				clearPubKeysListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == SET_TLV_CMD) {
			if (setTLVListener != null) {
				setTLVListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == CONFIG_DOL_CMD) {
			if (configDolListener != null) {
				configDolListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == GET_DOL_CMD) {
			if (getDolDataListener != null) {
				getDolDataListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == START_EMV_CMD) {
			if (startEmvTradeListener != null) {
				startEmvTradeListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == FINAL_SELECT_CMD) {
			if (finalSelectListener != null) {
				finalSelectListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == EMV_PROCESS_CMD) {
			if (emvProcessListener != null) {
				emvProcessListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == EMV_CONTINUE_CMD) {
			if (emvContinueTradeListener != null) {
				emvContinueTradeListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == EMV_COMPLETE_CMD) {
			if (emvCompleteListener != null) {
				emvCompleteListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == EMV_STOP_CMD) {
			if (emvStopListener != null) {
				emvStopListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == LOAD_TRACK_KEY_CMD) {
			if (loadTrackKeyListener != null) {
				loadTrackKeyListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == LOAD_PIN_KEY_CMD) {
			if (loadPinKeyListener != null) {
				loadPinKeyListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == LOAD_MAC_KEY_CMD) {
			if (loadMacKeyListener != null) {
				loadMacKeyListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == LOAD_SESSION_KEY_CMD) {
			if (loadSessionKeyListener != null) {
				loadSessionKeyListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == CALC_MAC_CMD) {
			if (calcMacListener != null) {
				calcMacListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == INPUT_PIN_CMD) {
			if (inputPinListener != null) {
				inputPinListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == GET_TRACK_CIPHER_CMD || lastValue == GET_TRACK_CIPHER_KEYS_CMD) {
			if (getTrackDataCipherListener != null) {
				getTrackDataCipherListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == GET_TRACK_PLAIN_CMD) {
			if (getTrackDataPlainListener != null) {
				getTrackDataPlainListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == GET_PAN_CIPHER_CMD) {
			if (getPanCipherListener != null) {
				getPanCipherListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == GET_PAN_CMD) {
			if (getPanListener != null) {
				getPanListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == QUERY_KEY_INFO_CMD) {
			if (queryKeyInfoListener != null) {
				queryKeyInfoListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == ACQUIRE_AUTHEN_CMD) {
			if (acquireTerminalAuthenDataListener != null) {
				acquireTerminalAuthenDataListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == DISPATCH_AUTHEN_CMD) {
			if (dispatchServerAuthenDataListener != null) {
				dispatchServerAuthenDataListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == ACQUIRE_KEY_LOAD_CMD) {
			if (acquireKeyLoadRequestDataListener != null) {
				acquireKeyLoadRequestDataListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == UPDATE_MASTER_KEY_CMD) {
			if (updateMasterKeyListener != null) {
				updateMasterKeyListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == LOAD_MASTER_KEY_CMD) {
			if (loadMasterKeyListener != null) {
				loadMasterKeyListener.onError(errorCode, errorMessage);
			}
		} else if (lastValue == ENTER_FIRMWARE_UPDATE_CMD) {
			if (enterFirmwareUpdateModeListener != null) {
				enterFirmwareUpdateModeListener.onError(errorCode, errorMessage);
			}
		}else if (lastValue == GET_KEYBOARD_CMD) {
			if (deviceKeyBoardListener != null) {
				deviceKeyBoardListener.onError(errorCode, errorMessage);
			}
		}else if (lastValue == GET_KEYBOARD_CMD) {
			if (deviceKeyBoardListener != null) {
				deviceKeyBoardListener.onError(errorCode, errorMessage);
			}
		}
		else if (lastValue == GET_USER_DATA_CMD) {
			// getUserDataListener wins when it is set; taximeterDataListener hears the error only
			// otherwise.
			if (getUserDataListener != null) {
				getUserDataListener.onError(errorCode, errorMessage);
			} else if (taximeterDataListener != null) {
				taximeterDataListener.onError(errorCode, errorMessage);
			}
		}  
		else if (lastValue == SET_USER_DATA_CMD) {
			if (setUserDataListener != null) {
				setUserDataListener.onError(errorCode, errorMessage);
			}
		}
		else if (lastValue == QPBOC_START_CMD) {
			if (qpbocStartListener != null) {
				qpbocStartListener.onError(errorCode, errorMessage);
			}
		} else if(lastValue == READ_OFFLINE_FLOW_CMD) {
			if (readOfflineFlowListener != null) {
				readOfflineFlowListener.onError(errorCode, errorMessage);
			}
		} else if(lastValue == DELETE_OFFLINE_CMD) {
			if (this.deleteOfflineFlowListener != null) {
				this.deleteOfflineFlowListener.onError(errorCode, errorMessage);
			}
		} else if(lastValue == DELETE_ALL_OFFLINE_CMD) {
			if (this.deleteAllOfflineFlowListener != null) {
				this.deleteAllOfflineFlowListener.onError(errorCode, errorMessage);
			}
		}else if(lastValue == GET_OFFLINE_FLOW_NUM_CMD) {
			if (this.getOfflineFlowNumListener != null) {
				this.getOfflineFlowNumListener.onError(errorCode, errorMessage);
			}
		}else if(lastValue == CREATE_KEY_PAIR_CMD) {
			if (this.createKeyPairListener != null) {
				this.createKeyPairListener.onError(errorCode, errorMessage);
			}
		}else if(lastValue == UPDATE_MASTER_KEY_WITH_DATA_CMD) {
			if (this.updateMasterKeyListener != null) {
				this.updateMasterKeyListener.onError(errorCode, errorMessage);
			}
		}else if(lastValue == GET_CIPHER_DATA_CMD) {
			if (this.getCipherDataListener != null) {
				this.getCipherDataListener.onError(errorCode, errorMessage);
			}
		}else if(lastValue == this.WAIT_INPUT_DATA_CMD) {
			if (this.waitForInputDataListener != null) {
				this.waitForInputDataListener.onError(errorCode, errorMessage);
			}
		}
		else if(lastValue == this.SEND_COMMAND_CMD) {
			if (this.sendCommandListener != null) {
				this.sendCommandListener.onError(errorCode, errorMessage);
			}
		}else if(lastValue == this.LOAD_QR_PUBKEY_CMD) {
			if (this.loadQrCodePublicKeyListener != null) {
				this.loadQrCodePublicKeyListener.onError(errorCode, errorMessage);
			}
		}
		else if(lastValue == this.CREATE_QR_IMAGE_CMD) {
			if (this.createQrCodeImageListener != null) {
				this.createQrCodeImageListener.onError(errorCode, errorMessage);
			}
		}
		else if(lastValue == this.GET_SIGN_IMAGE_CMD) {
			if (this.getSignImageListener != null) {
				this.getSignImageListener.onError(errorCode, errorMessage);
			}
		}
		else if(lastValue == this.GET_SIGNATURE_CMD) {
			if (this.getSignatureDataListener != null) {
				this.getSignatureDataListener.onError(errorCode, errorMessage);
			}
		} else if(lastValue == GET_RANDOM_CODE_CMD) {
			if (this.getRandomCodeListener != null) {
				this.getRandomCodeListener.onError(errorCode, errorMessage);
			}
		}  else if(lastValue == this.ENCRYPT_PIN_CMD) {
			if (this.encryptPinDataListener != null) {
				this.encryptPinDataListener.onError(errorCode, errorMessage);
			}
		}  else if(lastValue == this.ACTIVE_M1_CMD) {
			if (this.activeM1CardListener != null) {
				this.activeM1CardListener.onError(errorCode, errorMessage);
			}
		}
		else if(lastValue == this.AUTH_M1_CMD) {
			if (this.authM1CardListener != null) {
				this.authM1CardListener.onError(errorCode, errorMessage);
			}
		}
		else if(lastValue == this.READ_M1_CMD) {
			if (this.readM1CardDataListener != null) {
				this.readM1CardDataListener.onError(errorCode, errorMessage);
			}
		} else if(lastValue == this.WRITE_M1_CMD) {
			if (this.writeM1CardDataListener != null) {
				this.writeM1CardDataListener.onError(errorCode, errorMessage);
			}
		} else if(lastValue == this.ADD_DATA_M1_CMD) {
			if (this.addDataToM1CardListener != null) {
				this.addDataToM1CardListener.onError(errorCode, errorMessage);
			}
		} else if(lastValue == this.SUB_DATA_M1_CMD) {
			if (this.subDataFromM1CardListener != null) {
				this.subDataFromM1CardListener.onError(errorCode, errorMessage);
			}
		} else if(lastValue == this.COPY_DATA_M1_CMD) {
			if (this.copyDataFromM1CardListener != null) {
				this.copyDataFromM1CardListener.onError(errorCode, errorMessage);
			}
		} else if(lastValue == this.POWER_OFF_W1_CMD) {
			if (this.powerOffW1CardListener != null) {
				this.powerOffW1CardListener.onError(errorCode, errorMessage);
			}
		} else if(lastValue == this.SECURE_READ_M1_CMD) {
			if (this.secureReadM1CardDataListener != null) {
				this.secureReadM1CardDataListener.onError(errorCode, errorMessage);
			}
		} else if(lastValue == this.DECRYPT_DATA_MPOS_CMD){
			this.decryptDataByMposListener.onError(errorCode, errorMessage);
		} else if(lastValue == this.SECURE_WRITE_M1_CMD){
			this.secureWriteM1CardDataListener.onError(errorCode, errorMessage);
		} else if(lastValue == this.ENCRYPT_DATA_MPOS_CMD){
			this.encryptDataByMposListener.onError(errorCode, errorMessage);
		}
	}

	/**
	 * Progress frames matter only while waiting for a card. The progress bytes become upper-case
	 * hex, so {0xCE, 0x01} gives "CE01", which is looked up in a table of prompt texts. An unknown
	 * code passes null text to onProgressMsg.
	 */
	@Override
	public void onProgress2(byte[] progress) {
		if (lastValue == WAIT_CARD_CMD) {
			// The table is rebuilt for each progress frame.
			Dictionary<String, String> textDictionary = new Hashtable<String, String>();
			textDictionary.put("CE01", "请刷卡");
			textDictionary.put("CE02", "请确认卡号");
			textDictionary.put("CE03", "请输入密码");
			textDictionary.put("CE04", "不支持的指令");
			textDictionary.put("CE05", "非法参数");
			textDictionary.put("CE06", "Data域内容有误");
			textDictionary.put("CE07", "Le不为0");
			textDictionary.put("CE08", "用户操作超时");
			textDictionary.put("CE09", "用户取消操作");
			textDictionary.put("CE0A", "请重刷");
			textDictionary.put("CE10", "请插卡");
			textDictionary.put("CE11", "请刷卡或插入IC卡");
			textDictionary.put("CE12", "请插入IC卡");
			String text = textDictionary.get(StringUtil.bytesToHexString(progress, progress.length).toUpperCase());
			waitingCardListener.onProgressMsg(text);
		}
	}

	/**
	 * Only logs in debug mode. Success is reported when the reply arrives, not when the send
	 * completes.
	 */
	@Override
	public void onSendOK2() {
		if (debugEnabled) {
			Log.d(LOG_TAG2, "Send ok");
		}
	}

	/**
	 * A timeout reaches the pending command's listener as error 3.
	 */
	@Override
	public void onTimeout2() {
		handleError(3);
	}

	/**
	 * Does nothing without a listener. FF2F is required, and its absence is reported as error 19.
	 */
	private void handleCapability(byte[] data){
		if (deviceCapabilityListener != null) {
			Hashtable<String, BERTLV> tagMap = TlvUtils.parseTLV(data);
			BERTLV capabilityTLV = tagMap.get("FF2F".toUpperCase());
			if (capabilityTLV == null) {
				handleError(19);
			} else {
				MPosCapability capability = new MPosCapability(capabilityTLV.getValueBytes());
				deviceCapabilityListener.onGetDeviceCapabilitySucc(capability);
			}
		}
	}
	
	/**
	 * Does nothing without a listener. The FF5E value is passed on unchanged, and a reply without
	 * it is reported as error 19.
	 */
	private void handleReversal(byte[] data){
		if (readReversalListener != null) {
			Hashtable<String, BERTLV> tagMap = TlvUtils.parseTLV(data);
			BERTLV reversalTLV = tagMap.get("FF5E".toUpperCase());
			if (reversalTLV == null) {
				handleError(19);
			} else {
				readReversalListener.onReadReversalSucc(reversalTLV.getValueBytes());
			}
		}
	}

	/**
	 * Builds an MPosDeviceInfo field by field from the TLV map. Every tag is optional, and an
	 * absent tag leaves its field at its default. Text fields are decoded as US-ASCII, while
	 * terminalSn and ksn are rendered as hex.
	 */
	private MPosDeviceInfo parseDeviceInfo(byte[] data) {
		MPosDeviceInfo info = new MPosDeviceInfo();
		Hashtable<String, BERTLV> tagMap = TlvUtils.parseTLV(data);
		BERTLV tag;
		tag = tagMap.get("FF1C".toUpperCase());        //厂商代码
		if(tag != null && tag.getValueBytes() != null && tag.getValueBytes().length==1){
			info.manufacturerCode = tag.getValueBytes()[0];
		}
		
		tag = tagMap.get("FF21".toUpperCase());        //设备序列号
		try {
			if (tag != null) {
				info.deviceSN = new String(tag.getValueBytes(), "US-ASCII");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		tag = tagMap.get("FF22".toUpperCase());        //外设序列号
		try {
			if (tag != null) {
				info.pinpadSN = new String(tag.getValueBytes(), "US-ASCII");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		tag = tagMap.get("FF26".toUpperCase());        //应用程序版本号
		try {
			if (tag != null && tag.getValueBytes() != null ) {
				info.userSoftVer = new String(tag.getValueBytes(), "US-ASCII");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		tag = tagMap.get("FF27".toUpperCase());        //控制程序版本号
		try {
			if (tag != null) {
				info.ctrlSoftVer = new String(tag.getValueBytes(), "US-ASCII");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		tag = tagMap.get("FF28".toUpperCase());        //Boot程序版本号
		try {
			if (tag != null) {
				info.bootSoftVer = new String(tag.getValueBytes(), "US-ASCII");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		tag = tagMap.get("FF2A".toUpperCase());        //文件系统版本号
		try {
			if (tag != null) {
				info.filesysSoftVer = new String(tag.getValueBytes(), "US-ASCII");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		tag = tagMap.get("FF53".toUpperCase());        //终端号
		try {
			if (tag != null) {
				info.terminalSn = ByteUtils.byte2hex(tag.getValueBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		tag = tagMap.get("FF76".toUpperCase());        //客户序列号
		try {
			if (tag != null) {
				info.clientSN = new String(tag.getValueBytes(), "US-ASCII");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		tag = tagMap.get("FF29".toUpperCase());        //硬件版本号
		try {
			if (tag != null) {
				info.hardwareVer = new String(tag.getValueBytes(), "US-ASCII");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		tag = tagMap.get("FF1E".toUpperCase());        //硬件序列号
		try {
			if (tag != null) {
				info.hardwareSN = new String(tag.getValueBytes(), "US-ASCII");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		tag = tagMap.get("FF69");        //EMV参数版本号
		if(tag != null){
			info.emvParamVersion = tag.getValueBytes();
		}
		 
		// Both KSN tags are rendered with byte2hex. DF37 is applied second, so it overwrites the
		// DF01 value when both exist.
		BERTLV ksn = tagMap.get("DF01");        //ksn
		BERTLV ksn2 = tagMap.containsKey("DF37")?tagMap.get("DF37"):null;        //DF37存在时优先使用
		if(ksn != null){
			info.ksn = ByteUtils.byte2hex(ksn.getValueBytes());
		}
		if(ksn2 != null){
			info.ksn = ByteUtils.byte2hex(ksn2.getValueBytes());
		}
		
		tag = tagMap.get("FF6A");    //EMV公钥版本号
		if(tag != null){
			info.publicKeyVersion = tag.getValueBytes();
		}
		
		tag = tagMap.get("FF2F".toUpperCase());    //能力列表
		if(tag != null&&tag.getValueBytes() != null && tag.getValueBytes().length> 0){
			info.capability = new MPosCapability(tag.getValueBytes());
		}
		
		
		tag = tagMap.get("FF30".toUpperCase());    //电量
		if(tag != null&&tag.getValueBytes() != null && tag.getValueBytes().length> 0){
			// Uses the first byte as a signed Java byte, so 0x64 gives "100" but 0xC8 would give
			// "-56".
			info.electPercent = String.valueOf(tag.getValueBytes()[0]);
		}
		
		tag = tagMap.get("FF1F".toUpperCase());    //产品型号 
		try {
			if (tag != null) {
				info.productModel = new String(tag.getValueBytes(), "US-ASCII");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return info;
	}

	private BasicReaderListeners.CardType parseCardType(byte[] data) {
		if(data != null  ){
			int length = data.length; 
		 }
		if (data[0] == 0x00) {
			return BasicReaderListeners.CardType.IC_CARD;
		}
		if (data[0] == (byte) 0xFF) {
			return BasicReaderListeners.CardType.MAGNETIC_CARD;
		}
		return null;
	}
	
	private BasicReaderListeners.DeviceElectricity parseElectricity(byte[] data) {
	 	if(data != null && data.length < 1){
	 		
	 	}
	 	 
		if (data[0] == 0x00) {
			return BasicReaderListeners.DeviceElectricity.BAD_BATTERY;
		}
		
		if (data[1] == 0x01) {
			return BasicReaderListeners.DeviceElectricity.NEED_CHARGE;
		}
		
		if (data[2] == 0x02) {
			return BasicReaderListeners.DeviceElectricity.LOW_BATTERY;
		}
		
		if (data[3] == 0x03) {
			return BasicReaderListeners.DeviceElectricity.NORMAL_BATTERY;
		}
		
		if (data[4] == 0x04) {
			return BasicReaderListeners.DeviceElectricity.HIGH_BATTERY;
		}
		if (data[5] == 0x05) {
			return BasicReaderListeners.DeviceElectricity.FULL_BATTERY;
		}
		return null;
	}

	/**
	 * All three tracks must be present. The first missing one stops with error 19, and no partial
	 * result is reported.
	 */
	private void handleTrackDataPlain(byte[] data) {
		
		if (getTrackDataPlainListener != null) {
			Hashtable<String, BERTLV> tagMap = TlvUtils.parseTLV(data);
			try {
				BERTLV tag;
				tag = tagMap.get("FF0B".toUpperCase());
				if (tag == null) {
					handleError(19);
					return;
				}
				String track1 = new String(tag.getValueBytes(), "US-ASCII");

				tag = tagMap.get("FF0C".toUpperCase());
				if (tag == null) {
					handleError(19);
					return;
				}
				String track2 = new String(tag.getValueBytes(), "US-ASCII");

				tag = tagMap.get("FF0D".toUpperCase());
				if (tag == null) {
					handleError(19);
					return;
				}
				String track3 = new String(tag.getValueBytes(), "US-ASCII");

				getTrackDataPlainListener.onGetTrackDataPlainSucc(track1, track2, track3);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				handleError(19);
				return;
			}

		}
	}

	/**
	 * Collects the tracks as hex from FF23, FF24 and FF25, then lets later tags override them:
	 * DF01 replaces track 1, and FF08 replaces track 2 and blanks track 3. Success needs track 2
	 * or track 3, and FF40 adds the random data.
	 */
	private void handleTrackData(byte[] data) {
		
		if (getTrackDataCipherListener == null && getTrackDataListener == null) {
			return;
		}
		Hashtable<String, BERTLV> tagMap = TlvUtils.parseTLV(data);
		String expireDateSecurity = null;
		String track1=null;
		String track2=null;
		String track3=null;
		String randomData=null;
		try {
			BERTLV tag;
			tag = tagMap.get("5F24".toUpperCase());
			if (tag != null) {
				expireDateSecurity = new String(tag.getValueBytes(), "US-ASCII");
			}
			
			tag = tagMap.get("FF23".toUpperCase());
			if (tag != null) {					 
				track1 = StringUtil.bytesToHexString(tag.getValueBytes(), tag.getValueBytes().length);	
			}
			tag = tagMap.get("FF24".toUpperCase());
			if (tag != null) {
				track2 = StringUtil.bytesToHexString(tag.getValueBytes(), tag.getValueBytes().length);
				
			}
			tag = tagMap.get("FF25".toUpperCase());
			if (tag != null) {					 
				track3 = StringUtil.bytesToHexString(tag.getValueBytes(), tag.getValueBytes().length);	
			}
			
			// Checked after FF23, so DF01 wins when both are present.
			tag = tagMap.get("DF01");				 
			if (tag != null) {					 
				track1 = ByteUtils.byte2hex(tag.getValueBytes());	
			}
			
			// FF08 sets track 3 to "", which also satisfies the track check below.
			tag = tagMap.get("FF08".toUpperCase());
			if (tag != null) {					 
				track2 = StringUtil.bytesToHexString(tag.getValueBytes(), tag.getValueBytes().length);	
				track3 = "";
			}
			tag = tagMap.get("FF40".toUpperCase());
			if (tag != null) {					 
				randomData = StringUtil.bytesToHexString(tag.getValueBytes(), tag.getValueBytes().length);	
			}
			 
			 
			if(track2 == null && track3==null ){
				handleError(19);
				return ;
			}
		} catch (Exception e) {
			e.printStackTrace();
			handleError(19);
			return;
		}
		// getTrackDataListener wins whenever it is set. Otherwise the cipher listener gets the
		// three tracks and the expiry text.
		if(getTrackDataListener != null){
			MposTrackData result=new MposTrackData();
			result.setCardExpireData(expireDateSecurity);
			result.setTrack1(track1);
			result.setTrack2(track2);
			result.setTrack3(track3);
			result.setTrackRandom(randomData);
			getTrackDataListener.onGetTrackDataSucc(result);
		}else{	
			getTrackDataCipherListener.onGetTrackDataCipherSucc(track1, track2, track3, expireDateSecurity);
		}
	}

	/**
	 * Does nothing without a listener. The FF0F value is returned as hex text, and its absence is
	 * reported as error 19.
	 */
	private void handlePanCipher(byte[] data) {
		if (getPanCipherListener != null) {
			Hashtable<String, BERTLV> tagMap = TlvUtils.parseTLV(data);
			BERTLV tag = tagMap.get("FF0F".toUpperCase());

			if (tag == null) {
				handleError(19);
				return;
			}
			String pan = StringUtil.bytesToHexString(tag.getValueBytes(), tag.getValueBytes().length);
			getPanCipherListener.onGetPANCipherSucc(pan);
		}
	}

	/**
	 * Does nothing without a listener. The FF03 value is decoded as US-ASCII, and its absence is
	 * reported as error 19.
	 */
	private void handlePan(byte[] data) {
		if (getPanListener != null) {
			try {
				Hashtable<String, BERTLV> tagMap = TlvUtils.parseTLV(data);
				BERTLV tag = tagMap.get("FF03".toUpperCase());

				if (tag == null) {
					handleError(19);
					return;
				}
				String pan = new String(tag.getValueBytes(), "US-ASCII");
				getPanListener.onGetPANSucc(pan);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				handleError(19);
				return;
			}

		}
	}

	/**
	 * FF35 is required. An empty value is passed as "" and any other value as hex text.
	 * getSignatureDataListener is called directly, so getSignatureData must have stored one.
	 */
	private void handleSignatureData(byte[] data) {
		
		Hashtable<String, BERTLV> tagMap = TlvUtils.parseTLV(data);
		BERTLV tag = tagMap.get("FF35".toUpperCase());
		if (tag == null) {
			handleError(19);
			return;
		}
		
		if (tag.getValueBytes().length == 0) {
			getSignatureDataListener.onGetSignatureData("");
		} else {
			String signature = StringUtil.bytesToHexString(tag.getValueBytes(), tag.getValueBytes().length);
			getSignatureDataListener.onGetSignatureData(signature);
		}
	}
}
