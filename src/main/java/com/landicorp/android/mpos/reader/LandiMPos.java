/*
 * Wraps one process-wide card-reader driver (BasicReader) in a facade. Most methods pass their
 * arguments and listener straight to the driver; the rest fill in fixed key, slot or timeout bytes
 * first. Once an open succeeds, the device's name and identifier are saved in private
 * SharedPreferences; getDeviceInfo adds them to its result and closeDevice clears them. The card
 * side of an EMV trade runs through startPBOC as a chain of nested driver callbacks, and
 * onlineDataProcess feeds a host answer back through emvComplete. Batch AID and public-key loads
 * run on a worker thread that blocks on each item and posts one final callback to the main looper.
 */
package com.landicorp.android.mpos.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Looper;

import com.landicorp.android.mpos.reader.io.ReaderParamFactory;
import com.landicorp.android.mpos.reader.model.InputPinParameter;
import com.landicorp.android.mpos.reader.model.OnlineDataProcessResult;
import com.landicorp.android.mpos.reader.model.PBOCOnlineData;
import com.landicorp.android.mpos.reader.model.StartPBOCParam;
import com.landicorp.android.mpos.reader.model.StartPBOCResult;
import com.landicorp.bluetooth.comm.api.DownloadCallback;
import com.landicorp.mpos.reader.AbstractReader;
import com.landicorp.mpos.reader.BasicReader;
import com.landicorp.mpos.reader.BasicReaderListeners.*;
import com.landicorp.mpos.reader.model.CardHolderValidationStep;
import com.landicorp.mpos.reader.model.DOLType;
import com.landicorp.mpos.reader.model.EncryptPinData;
import com.landicorp.mpos.reader.model.LoadKeyParameter;
import com.landicorp.mpos.reader.model.M1CardAuthModel;
import com.landicorp.mpos.reader.model.MPocCalculateMacDataIn;
import com.landicorp.mpos.reader.model.MPosAID;
import com.landicorp.mpos.reader.model.MPosAddPublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosCardHolderValidResult;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosEMVStartParameter;
import com.landicorp.mpos.reader.model.MPosInputPinDataIn;
import com.landicorp.mpos.reader.model.MPosPBOCOnlineData;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.reader.model.MPosQPBOCStartTradeParameter;
import com.landicorp.mpos.reader.model.MPosSelectApplicationResult;
import com.landicorp.mpos.reader.model.MPosTrackParameter;
import com.landicorp.mpos.reader.model.PANParameter;
import com.landicorp.mpos.reader.model.UserData;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.ByteUtils;
import com.landicorp.mpos.util.TlvUtils;
import com.landicorp.robert.comm.api.CommunicationManagerBase.CommunicationMode;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceCommunicationChannel;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceSearchListener;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.util.StringUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Instances come only from getInstance, which keeps one in a static field until destroyDevice
 * clears it. All methods share the driver and the preferences handle that openDevice sets.
 */
@SuppressLint("CommitPrefEdits")
public class LandiMPos {
	private final static String sdkVersion = "V1.0.9";
	/**
	 * Driver that every call is forwarded to. destroyDevice sets it to null, so any later call on
	 * this object throws NullPointerException.
	 */
	protected BasicReader basicReader;
	protected long mCommandId;

	/**
	 * Cached singleton. It is null before the first successful construction and again after
	 * destroyDevice reports success.
	 */
	private static LandiMPos mBasicSimpleReader;
	private Context mContext;
	/**
	 * Outcome slot written by the listener callbacks of the blocking addAid(String) and
	 * addPupkey(String), and read by those methods once their latch opens.
	 */
	private boolean isOperationSucc ;
	/**
	 * Key ID passed with every session, MAC, PIN and track key load, so all four load methods
	 * write to the same ID under the chosen master key.
	 */
	private static final  byte LOAD_KEY_INDEX = 0x00;

	/**
	 * Fetches the shared driver and initializes it with the given context. Any exception thrown
	 * here is caught by getInstance.
	 */
	private LandiMPos(Context context) {
		mContext = context;
		basicReader = BasicReader.getInstance();
		((AbstractReader)basicReader).init(context);
	}
	/**
	 * Assigned only in openDevice. Until a device is opened on this instance it stays null, so
	 * closeDevice and getDeviceInfo skip their preference work.
	 */
	private SharedPreferences shPreferenece;
	/**
	 * Synchronized so concurrent first calls cannot build two instances. Later calls return the
	 * cached object and ignore their context argument. If construction throws, null is returned
	 * and the field stays null, so the next call tries again.
	 */
	public synchronized static LandiMPos getInstance(Context context) {
		if (null != mBasicSimpleReader)
			return mBasicSimpleReader;

		try {
			mBasicSimpleReader = new LandiMPos(context);
		} catch (Exception e) {
			mBasicSimpleReader = null;
		}

		return mBasicSimpleReader;
	}


	/**
	 * 自动扫描
	 * 
	 * @param mDeviceSearchListener 搜索监听
	 * @param bluetoothSearchEnabled  是否搜索bt
	 * @param audioFieldSearchEnabled 是否搜索audio
	 * @param timeOutSeconds 超时时间
	 */
	public void startSearchDev(final DeviceSearchListener mDeviceSearchListener,
			boolean bluetoothSearchEnabled,boolean audioFieldSearchEnabled,long timeOutSeconds) {
		((AbstractReader)basicReader).searchDevices(mDeviceSearchListener, bluetoothSearchEnabled, audioFieldSearchEnabled, timeOutSeconds);

	}

	/**
	 *停止搜索
	 *
	 */
	public void stopSearchDev() {
		basicReader.stopSearchDevices();
		
	}

	/***
	 * 根据设备信息打开设备
	 *
	 * @param deviceInfo 设备信息
	 * @param listener ;
	 */
	public void openDevice(DeviceInfo deviceInfo,
			final OpenDeviceListener listener) {
		//保存连接的设备地址
		shPreferenece = mContext.getSharedPreferences("com.landicorp.com",Context.MODE_PRIVATE);
		// Entries are staged on this editor now but written only from openSucc. If the open fails,
		// nothing is committed and the staged values are dropped with the editor.
		final Editor editor=shPreferenece.edit();
		// Audio-jack devices stage nothing, so a later getDeviceInfo finds no MacName key and
		// leaves the driver's address and name as they were.
		if(deviceInfo.getDevChannel().compareTo(DeviceCommunicationChannel.AUDIOJACK)!=0){
			editor.putString("MacName", deviceInfo.getName());
			editor.putString("MacAddress", deviceInfo.getIdentifier());
		}
		((AbstractReader)basicReader).openDevice(deviceInfo, new OpenDeviceListener() {
			
			// Commits the staged name and identifier before notifying the caller, so a
			// getDeviceInfo issued from inside openSucc already sees them.
			@Override
			public void openSucc() {
				//设备打开成功后把当前名称，地址存到本地
				editor.commit();
				listener.openSucc();
				
			}
			
			@Override
			public void openFail() {
				listener.openFail();
			}
		});
	}

	/**
	 * 指定通道打开设备
	 * @param mode 通道
	 * @param deviceInfo 设备信息
	 * @param listener 
	 */
	public void openDevice(CommunicationMode mode,DeviceInfo deviceInfo,
			final OpenDeviceListener listener) {
		//保存连接的设备地址
		shPreferenece = mContext.getSharedPreferences("com.landicorp.com",Context.MODE_PRIVATE);
		// Same staging and commit-on-success as the single-argument openDevice. Only the driver
		// call differs: it passes the chosen communication mode.
		final Editor editor=shPreferenece.edit();
		if(deviceInfo.getDevChannel().compareTo(DeviceCommunicationChannel.AUDIOJACK)!=0){
			editor.putString("MacName", deviceInfo.getName());
			editor.putString("MacAddress", deviceInfo.getIdentifier());
		}
		((AbstractReader)basicReader).openDeviceWithMode(mode, deviceInfo, new OpenDeviceListener() {
			
			@Override
			public void openSucc() {
				//设备打开成功后把当前名称，地址存到本地
				editor.commit();
				listener.openSucc();
				
			}
			
			@Override
			public void openFail() {
				listener.openFail();
			}
		});
		
	}
	
	/**
	 * 中断设置打开过程
	 */
	public void breakOpenProcess(){
		// Forwards to the driver, which decides what an open in progress does when interrupted.
		basicReader.breakOpenProcess();
	}

	/**
	 * 关闭设备
	 * @param listener
	 */
	public void closeDevice(final CloseDeviceListener listener) {
		((AbstractReader)basicReader).closeDevice(new CloseDeviceListener() {
			// Clearing runs only when the driver reports success and only if openDevice has run on
			// this instance. It wipes the whole preference file, not just the two connection keys.
			@Override
			public void closeSucc() {
				//设备关闭后清除本地缓存
				if(shPreferenece!=null){
					shPreferenece.edit().clear().commit();
				}
				listener.closeSucc();
			}
		});
	}

	public void destroyDevice(final DestroyDeviceListener listener) {
		((AbstractReader)basicReader).destroyDevice(new DestroyDeviceListener() {
			
			// After this callback, getInstance builds a fresh instance with a newly fetched
			// driver. This object must not be used again, because basicReader is now null.
			@Override
			public void destroySucc() {
				mBasicSimpleReader=null;
				basicReader=null;
				listener.destroySucc();
			}
		});
	}

	/**
	 * 获取pos的时间
	 * @param listener
	 */
	public void getDateTime(final GetDateTimeListener listener) {
		basicReader.getDateTime(listener);
	}

	/**
	 * 获取读卡器信息
	 * @param listener
	 */
	protected void getDeviceCapability(final GetDeviceCapabilityListener listener){
		basicReader.getDeviceCapability(listener);
	}

	@SuppressWarnings("deprecation")
	public void getDeviceElectricity(final GetDeviceElectricityListener listener) {
		basicReader.getDeviceElectricity(listener);
	}

	/**
	 * 获取终端信息
	 * @param listener
	 */
	public void getDeviceInfo(final GetDeviceInfoListener listener) {
		// Wraps the caller's listener so the saved connection details can be added before
		// delivery. Errors pass through unchanged, and the byte argument is forwarded as given.
		basicReader.getDeviceInfo(new GetDeviceInfoListener() {
			@Override
			public void onError(int errorCode, String errorMessage) {
				listener.onError(errorCode, errorMessage);
			}
			
			@Override
			public void onGetDeviceInfoSucc(MPosDeviceInfo deviceInfo) {
				//在这里添加当前连接的设备地址和名称
				if(shPreferenece!=null){
					// Only the presence of MacName is checked. If MacAddress is missing, the
					// address falls back to an empty string.
					if(shPreferenece.contains("MacName")){
						String address=shPreferenece.getString("MacAddress", "");
						String name=shPreferenece.getString("MacName", "");
						deviceInfo.macAddress=address;
						deviceInfo.macName=name;
					}
				}
				listener.onGetDeviceInfoSucc(deviceInfo);
			}
		}, (byte) 13);
	}

	/**
	 * 连接状态
	 * @return
	 */
	public boolean isConnected() {
		return basicReader.isConnected();
	}


	/**
	 * Returns the driver library's static version string, not the sdkVersion constant of this
	 * class.
	 */
	protected String getLibVersion() {
		return BasicReader.getVersion();
	}

	/**
	 * 屏显
	 * @param alignModel 屏显模式
	 * @param line 行数
	 * @param msg 信息
	 * @param flag 是否显示
	 * @param timeOut 超时时间
	 * @param listener
	 */
	public void displayLines(int alignModel,int line,String msg,boolean flag,int timeOut,final DisplayLinesListener listener) {
		basicReader.displayLines(alignModel,line, msg, flag, timeOut, listener);
	}

	/**
	 * 打印机
	 * @param align 打印机对齐模式
	 * @param linesPrintInfo 需要打印的内容
	 * @param lineSpace 每行高度
	 * @param listener
	 */
	public void printSlip(int align,
			ArrayList<MPosPrintLine> linesPrintInfo, int lineSpace,
			final PrintListener listener) {
		basicReader.print(align, linesPrintInfo, lineSpace, listener);
	}

	public void querryKeyInfo(final QuerryKeyInfoListener listener) {
		basicReader.queryKeyInfo(listener);
	}

	/**
	 * Each load*Key method follows this pattern: srcKeyIndex picks the master key, key carries the
	 * key data, and the key ID is fixed at LOAD_KEY_INDEX. Only the driver method called differs.
	 */
	public void loadMacKey(Byte srcKeyIndex,byte[] key,final LoadMacKeyListener listener) {
		LoadKeyParameter loadKeyParameter=new LoadKeyParameter();
		loadKeyParameter.setMasterKeyIndex(srcKeyIndex);
		loadKeyParameter.setKey(key);
		loadKeyParameter.setKeyID(LOAD_KEY_INDEX);
		basicReader.loadMacKey(loadKeyParameter, listener);
	}

	public void loadPinKey(Byte srcKeyIndex,byte[] key,
			final LoadPinKeyListener listener) {
		LoadKeyParameter loadKeyParameter=new LoadKeyParameter();
		loadKeyParameter.setMasterKeyIndex(srcKeyIndex);
		loadKeyParameter.setKey(key);
		loadKeyParameter.setKeyID(LOAD_KEY_INDEX);
		basicReader.loadPinKey(loadKeyParameter, listener);

	}

	public void loadTrackKey(Byte srcKeyIndex, byte[] key,
			final LoadTrackKeyListener listener) {
		LoadKeyParameter loadKeyParameter=new LoadKeyParameter();
		loadKeyParameter.setMasterKeyIndex(srcKeyIndex);
		loadKeyParameter.setKey(key);
		loadKeyParameter.setKeyID(LOAD_KEY_INDEX);
		basicReader.loadTrackKey(loadKeyParameter, listener);
	}

	public void loadSessionKey(Byte srcKeyIndex, byte[] key,
			final LoadSessionKeyListener listener) {
		LoadKeyParameter loadKeyParameter=new LoadKeyParameter();
		loadKeyParameter.setMasterKeyIndex(srcKeyIndex);
		loadKeyParameter.setKey(key);
		loadKeyParameter.setKeyID(LOAD_KEY_INDEX);
		basicReader.loadSessionKey(loadKeyParameter, listener);
	}

	/**
	 * 等待刷卡
	 * @param mWaitCardType 卡类型
	 * @param transAmount 金额
	 * @param displayMsg 显示的信息
	 * @param waitTimeout 等待的时间
	 * @param listener
	 */
	public void waitingCard(WaitCardType mWaitCardType, String transAmount,
			String displayMsg, int waitTimeout,
			final WaitingCardListener listener) {
		basicReader.waitForCard(mWaitCardType, transAmount, displayMsg,
				waitTimeout, listener);
	}

	/**
	 * 密码键盘输入
	 * @param inputPinParam
	 * @param listener
	 */
	public void inputPin(InputPinParameter inputPinParam,
			final InputPinListener listener) {
		MPosInputPinDataIn mPosInputPinDataIn = new MPosInputPinDataIn();
		// A null or empty amount becomes a string of twelve zeros before the hex conversion, so
		// the factory always receives converted amount bytes.
		if(inputPinParam.getAmount()==null||inputPinParam.getAmount().equals("")){
			inputPinParam.setAmount("000000000000");
		}
		// The Integer timeout is narrowed to a byte, so values above 127 wrap around: 200 becomes
		// -56. The first two byte arguments are fixed for every call.
		mPosInputPinDataIn = ReaderParamFactory.createInputPinDataIn((byte) 0x01, (byte) 0x00, (byte) (int) inputPinParam.getTimeout(),
				StringUtil.hexStr2Bytes(inputPinParam.getAmount()), inputPinParam.getCardNO());
		basicReader.inputPin(mPosInputPinDataIn, listener);
	}

	/**
	 * Builds the AID with an all-zero four-byte prefix and passes the bytes through without
	 * conversion, unlike the hex-string overload.
	 */
	public void AddAid(byte[] aid, final AddAidListener listener) {
		MPosAID mPosAID = ReaderParamFactory.createAid(new byte[4], aid);
		basicReader.addAid(mPosAID, listener);
	}

	/**
	 * The freshly created parameter object is replaced by the factory result. The prefix passed is
	 * four zero bytes.
	 */
	public void addPubKey(byte[] pubKey, final AddPubKeyListener listener) {
		MPosAddPublicKeyParameter mPosAddPublicKeyParameter = new MPosAddPublicKeyParameter();
		mPosAddPublicKeyParameter = ReaderParamFactory.createPublicKeyParameter(new byte[4], pubKey);
		basicReader.addPublicKey(mPosAddPublicKeyParameter, listener);
	}

    /**
     * Blocking variant. It converts the hex string, sends the request and waits on a one-count
     * latch that either callback opens, then returns the recorded outcome. A conversion or send
     * exception skips the wait and yields false. The calling thread stays blocked until the driver
     * calls back.
     */
    public boolean addAid(String aid) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        try {
            final AddAidListener listener = new AddAidListener() {
                @Override
                public void onError(int i, String s) {
                    isOperationSucc = false;
                    countDownLatch.countDown();
                }

                @Override
                public void onAddAidSucc() {
                    isOperationSucc = true;
                    countDownLatch.countDown();
                }
            };
            byte[] byteAids = ByteUtils.hex2byte(aid);
            MPosAID mPosAID = ReaderParamFactory.createAid(new byte[4], byteAids);
            basicReader.addAid(mPosAID, listener);
            countDownLatch.await();
        } catch (Exception e) {
            e.printStackTrace();
            isOperationSucc = false;
        }
        // The result is kept in a shared field, so overlapping calls on one instance can overwrite
        // each other's result. An exception thrown before await sets the field to false.
        return isOperationSucc;
    }

	/**
	 * Loads each AID in array order on a new thread and stops at the first failure. Exactly one
	 * callback is posted to the main looper: onError(-1, ...) when an entry fails, or onAddAidSucc
	 * when every entry loads. An empty array posts success at once, and AIDs loaded before a
	 * failure are not removed.
	 */
	public void addAid(final String[] aids, final AddAidListener listener) {
        final int length = aids.length;
        Thread thread = new Thread( new Runnable()  {
            @Override
            public void run() {
                for(int i=0;i<length;i++){
                    if(!addAid(aids[i])){
                        // Posting through a main-looper Handler delivers the result on the UI
                        // thread rather than on the worker that did the blocking calls.
                        new Handler(Looper.getMainLooper()).post(new Runnable(){
                            @Override
                            public void run() {
                                listener.onError(-1, "添加aid失败");
                            }
                        });
                        return;
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable(){
                    @Override
                    public void run() {
                        listener.onAddAidSucc();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Same blocking pattern as addAid(String), but the four-byte prefix has its last byte set to
     * 1, unlike the all-zero prefix used by addPubKey(byte[]).
     */
    public boolean addPupkey(String pubKey) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        try {
            final AddPubKeyListener listener = new AddPubKeyListener() {
                @Override
                public void onError(int i, String s) {
                    isOperationSucc = false;
                    countDownLatch.countDown();
                }

                @Override
                public void onAddPubKeySucc() {
                    isOperationSucc = true;
                    countDownLatch.countDown();
                }
            };
            MPosAddPublicKeyParameter mPosAddPublicKeyParameter = new MPosAddPublicKeyParameter();
            byte[] bs = new byte[4];
            bs[3] = 1;
            mPosAddPublicKeyParameter = ReaderParamFactory.createPublicKeyParameter(bs, ByteUtils.hex2byte(pubKey));
            basicReader.addPublicKey(mPosAddPublicKeyParameter, listener);
            countDownLatch.await();
        } catch (Exception e) {
            e.printStackTrace();
            isOperationSucc = false;
        }
        return isOperationSucc;
    }

	/**
	 * Same sequential, stop-on-first-failure worker as addAid(String[]), calling addPupkey for
	 * each key and posting one result to the main looper.
	 */
	public void addPubKey(final String[] pubKeys, final AddPubKeyListener listener) {

        final int length = pubKeys.length;
        Thread thread = new Thread( new Runnable()  {
            @Override
            public void run() {
                for(int i=0;i<length;i++){
                    if(!addPupkey(pubKeys[i])){
						new Handler(Looper.getMainLooper()).post(new Runnable(){
							@Override
							public void run() {
								listener.onError(-1, "添加公钥失败");
							}
						});

                        return;
                    }
                }
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
						listener.onAddPubKeySucc();
					}
				});
            }
        });
        thread.start();
    }

	public void clearAids(final ClearAidsListener listener) {
		basicReader.clearAids(listener);
	}

	public void clearPubKey(final ClearPubKeysListener listener) {
		basicReader.clearPublicKeys((byte) 0x02, listener);
	}

	/**
	 * Runs the card side of an EMV trade as nested callbacks: configure the online DOL, start the
	 * trade, process the card, continue, then enter a PIN when needed. Each stage starts only
	 * inside the previous stage's success callback, so stages never overlap. Every failure goes to
	 * plisten.onError; listener only ever receives onEMVProcessSucc, and the final outcome arrives
	 * through plisten.onPBOCStartSuccess.
	 */
	public void startPBOC(final StartPBOCParam param,
			final EMVProcessListener listener, final PBOCStartListener plisten) {
		final MPosEMVStartParameter mPosEMVStartParameter = new MPosEMVStartParameter();
		mPosEMVStartParameter.setAuthorizedAmount(param.getAuthorizedAmount());
		mPosEMVStartParameter.setDate(param.getDate());
		mPosEMVStartParameter.setForbidContactCard(param.isForbidContactCard());
		mPosEMVStartParameter
				.setForbidContactlessCard(param.isForbidContactlessCard());
		mPosEMVStartParameter.setForbidMagicCard(param.isForbidMagicCard());
		// Force-online is copied only when the caller set it. Otherwise the start parameter keeps
		// its own default.
		if (param.getForceOnline() != null)
			mPosEMVStartParameter.setForceOnline(param.getForceOnline());
		mPosEMVStartParameter.setOtherAmount(param.getOtherAmount());
		mPosEMVStartParameter.setTime(param.getTime());
		mPosEMVStartParameter.setTransactionType(param.getTransactionType());
		// List of tags handed to configDol for the online data. They are passed in the order added
		// here.
		List<String> onlineDolList = new ArrayList<String>();
		onlineDolList.add("9F26");
		onlineDolList.add("9F27");
		onlineDolList.add("9F10");
		onlineDolList.add("9F37");
		onlineDolList.add("9F36");
		onlineDolList.add("95");
		onlineDolList.add("9A");
		onlineDolList.add("9C");
		onlineDolList.add("9F02");
		onlineDolList.add("5F2A");
		onlineDolList.add("82");
		onlineDolList.add("9F1A");
		onlineDolList.add("9F03");
		onlineDolList.add("9F33");
		onlineDolList.add("9F34");
		onlineDolList.add("9F35");
		onlineDolList.add("9F1E");
		onlineDolList.add("84");
		onlineDolList.add("9F09");
		onlineDolList.add("9F41");

		basicReader.configDol(DOLType.ONLINE_DOL, onlineDolList,
				new ConfigDolListener() {
					@Override
					public void onError(int i, String s) {
						plisten.onError(i, s);
					}

					@Override
					public void onConfigDolSucc() {
						basicReader.startEmvTrade(mPosEMVStartParameter,
								new StartEmvTradeListener() {
									@Override
									public void onError(int i, String s) {
										plisten.onError(i, s);
									}

									@Override
									public void onStartEmvTradeSucc(
											MPosSelectApplicationResult mPosSelectApplicationResult) {
										// Null is passed as the first argument. Processing errors
										// go to plisten, not to the caller's EMVProcessListener.
										basicReader.emvProcess(null,
												new EMVProcessListener() {

													@Override
													public void onError(
															int i, String s) {
														plisten.onError(i, s);
													}

													@Override
													public void onEMVProcessSucc(
															final MPosEMVProcessResult processResult) {
														// The caller gets the processing result first, and
														// the trade then continues at once without waiting
														// for anything from the caller.
														listener.onEMVProcessSucc(processResult);

														// The validation result sent to continue is always a
														// completed step with online PIN as the way,
														// whatever processing returned. The real PIN entry,
														// if any, happens after the continue step succeeds.
														final MPosCardHolderValidResult validResult = new MPosCardHolderValidResult();

														validResult
																.setStep(CardHolderValidationStep.COMPLETE);
														validResult
																.setWay(MPosEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH);
														basicReader
																.emvContinueTrade(
																		validResult,
																		new EMVContinueTradeListener() {
																			@Override
																			public void onError(
																					int i,
																					String s) {
																				plisten.onError(
																						i,
																						s);
																			}

																			@Override
																			public void onEMVContinueTradeSucc(
																					final MPosEMVContinueTradeResult mPosEMVContinueTradeResult) {
																				// If processing reports that no online PIN is
																				// needed, the result is built at once with null PIN
																				// data. Any other authentication value leads to PIN
																				// entry.
																				if (processResult
																						.getAuthentication()
																						.compareTo(
																								MPosEMVProcessResult.CardHolderAuthentication.WITHOUT_ONLINE_PIN) == 0) {
																					StartPBOCResult result = new StartPBOCResult();
																					result.setPwdData(null);
																					result.setICCardData(mPosEMVContinueTradeResult
																							.getDol());
																					// Maps the four known continue options onto the
																					// result. Any other option leaves the result option
																					// unset but still reports success. The same mapping
																					// is repeated in both PIN callbacks below.
																					if (mPosEMVContinueTradeResult
																							.getOption()
																							.compareTo(
																									MPosEMVContinueTradeResult.EMVContinueTradeOption.APPROVE) == 0) {
																						result.setOption(StartPBOCResult.StartPBOCResultOption.APPROVE);
																					} else if (mPosEMVContinueTradeResult
																							.getOption()
																							.compareTo(
																									MPosEMVContinueTradeResult.EMVContinueTradeOption.DENIAL) == 0) {
																						result.setOption(StartPBOCResult.StartPBOCResultOption.DENIAL);
																					} else if (mPosEMVContinueTradeResult
																							.getOption()
																							.compareTo(
																									MPosEMVContinueTradeResult.EMVContinueTradeOption.IC_FALL_BACK) == 0) {
																						result.setOption(StartPBOCResult.StartPBOCResultOption.IC_FALL_BACK);
																					} else if (mPosEMVContinueTradeResult
																							.getOption()
																							.compareTo(
																									MPosEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST) == 0) {
																						result.setOption(StartPBOCResult.StartPBOCResultOption.ONLINE_REQUEST);
																					}

																					plisten.onPBOCStartSuccess(result);
																				} else {

																					MPosInputPinDataIn mPosInputPinDataIn = new MPosInputPinDataIn();
																					// PIN entry uses a fixed timeout of 60, the
																					// authorized amount from the start parameters, and
																					// the PAN from processing. Unlike inputPin, a null
																					// or empty amount is not replaced here.
																					mPosInputPinDataIn = ReaderParamFactory
																							.createInputPinDataIn((byte) 0x01,
																									(byte) 0x00,
																									(byte) 60,
																									StringUtil
																											.hexStr2Bytes(mPosEMVStartParameter
																													.getAuthorizedAmount()),
																									processResult
																											.getPan());

																					basicReader
																							.inputPin(
																									mPosInputPinDataIn,
																									new InputPinListener() {
																										@Override
																										public void onError(
																												int i,
																												String s) {
																											// Error code 0x8E03 is not passed on as a failure.
																											// It produces a success result with null PIN data,
																											// the same as the no-PIN branch. All other codes go
																											// to plisten.onError.
																											if (i == 0x8E03) {
																												StartPBOCResult result = new StartPBOCResult();
																												result.setPwdData(null);
																												result.setICCardData(mPosEMVContinueTradeResult
																														.getDol());
																												if (mPosEMVContinueTradeResult
																														.getOption()
																														.compareTo(
																																MPosEMVContinueTradeResult.EMVContinueTradeOption.APPROVE) == 0) {
																													result.setOption(StartPBOCResult.StartPBOCResultOption.APPROVE);
																												} else if (mPosEMVContinueTradeResult
																														.getOption()
																														.compareTo(
																																MPosEMVContinueTradeResult.EMVContinueTradeOption.DENIAL) == 0) {
																													result.setOption(StartPBOCResult.StartPBOCResultOption.DENIAL);
																												} else if (mPosEMVContinueTradeResult
																														.getOption()
																														.compareTo(
																																MPosEMVContinueTradeResult.EMVContinueTradeOption.IC_FALL_BACK) == 0) {
																													result.setOption(StartPBOCResult.StartPBOCResultOption.IC_FALL_BACK);
																												} else if (mPosEMVContinueTradeResult
																														.getOption()
																														.compareTo(
																																MPosEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST) == 0) {
																													result.setOption(StartPBOCResult.StartPBOCResultOption.ONLINE_REQUEST);
																												}

																												plisten.onPBOCStartSuccess(result);
																											} else {
																												plisten.onError(
																														i,
																														s);
																											}
																										}

																										@Override
																										public void onInputPinSucc(
																												byte[] bytes) {
																											StartPBOCResult result = new StartPBOCResult();
																											// A successful entry stores the PIN pad's bytes
																											// together with the continue step's DOL data, then
																											// applies the same option mapping.
																											result.setPwdData(bytes);
																											result.setICCardData(mPosEMVContinueTradeResult
																													.getDol());
																											if (mPosEMVContinueTradeResult
																													.getOption()
																													.compareTo(
																															MPosEMVContinueTradeResult.EMVContinueTradeOption.APPROVE) == 0) {
																												result.setOption(StartPBOCResult.StartPBOCResultOption.APPROVE);
																											} else if (mPosEMVContinueTradeResult
																													.getOption()
																													.compareTo(
																															MPosEMVContinueTradeResult.EMVContinueTradeOption.DENIAL) == 0) {
																												result.setOption(StartPBOCResult.StartPBOCResultOption.DENIAL);
																											} else if (mPosEMVContinueTradeResult
																													.getOption()
																													.compareTo(
																															MPosEMVContinueTradeResult.EMVContinueTradeOption.IC_FALL_BACK) == 0) {
																												result.setOption(StartPBOCResult.StartPBOCResultOption.IC_FALL_BACK);
																											} else if (mPosEMVContinueTradeResult
																													.getOption()
																													.compareTo(
																															MPosEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST) == 0) {
																												result.setOption(StartPBOCResult.StartPBOCResultOption.ONLINE_REQUEST);
																											}

																											plisten.onPBOCStartSuccess(result);
																										}
																									});
																				}

																			}
																		});
													}
												});
									}
								});
					}
				});
	}

	/**
	 * Configures the response DOL, then builds completion data from the TLV-encoded online data,
	 * calls emvComplete and maps its AC to a result option. Every listener call is null-checked,
	 * so passing null runs the flow without reporting.
	 */
	public void onlineDataProcess(final PBOCOnlineData onlineData,
			final PBOCOnlineDataProcessListener listener) {
		
		final MPosPBOCOnlineData mPosPBOCOnlineData = new MPosPBOCOnlineData();
		// Copies only the response code and online data from the caller's object. The completion
		// data is filled in later, inside the configDol callback.
		final PBOCOnlineData pbocOnlineData=new PBOCOnlineData();
		pbocOnlineData.setAuthRespCode(onlineData.getAuthRespCode());
		pbocOnlineData.setOnlineData(onlineData.getOnlineData());
		
		List<String> responseDolList = new ArrayList<String>();
		responseDolList.add("9F33");
		responseDolList.add("95");
		responseDolList.add("9F37");
		responseDolList.add("9F1E");
		responseDolList.add("9F10");
		responseDolList.add("9F26");
		responseDolList.add("9F36");
		responseDolList.add("82");
		responseDolList.add("9F1A");
		responseDolList.add("9A");
		basicReader.configDol(DOLType.RESPONSE_DOL, responseDolList,
				new ConfigDolListener() {
					@Override
					public void onError(int i, String s) {
						if(listener!=null){
							listener.onError(i, s);
						}
					}

					@Override
					public void onConfigDolSucc() {
						Hashtable<String, BERTLV> tlvs = TlvUtils
								.parseTLV(pbocOnlineData.getOnlineData());
						// If tag 91 is present, its whole value becomes the issuer authentication
						// and its last two bytes become the response code, replacing
						// getAuthRespCode. For example, a 10-byte value yields bytes 8 and 9. The
						// value needs at least two bytes or arraycopy throws inside the callback.
						// Without tag 91, the caller's response code is used.
						if (tlvs.get("91") != null) {
							BERTLV bertlv = tlvs.get("91");
							byte[] bs = bertlv.getValueBytes();
							mPosPBOCOnlineData.setIssuerAuthentication(bs);
							byte[] rs = new byte[2];
							System.arraycopy(bs, bs.length - 2, rs, 0, 2);
							mPosPBOCOnlineData.setAuthorizationRespCode(rs);
						}else{
							mPosPBOCOnlineData.setAuthorizationRespCode(pbocOnlineData.getAuthRespCode());
						}
						// Tags 71 and 72 go into the two script fields when present. An absent tag
						// leaves its field unset.
						if(tlvs.get("71")!=null){
							BERTLV bertlv=tlvs.get("71");
							byte[] bs=bertlv.getValueBytes();
							mPosPBOCOnlineData.setScript71(bs);
						}
						if(tlvs.get("72")!=null){
							BERTLV bertlv=tlvs.get("72");
							byte[] bs=bertlv.getValueBytes();
							mPosPBOCOnlineData.setScript72(bs);
						}

						basicReader.emvComplete(mPosPBOCOnlineData,
								new EMVCompleteListener() {

									@Override
									public void onError(int i, String s) {
										if(listener!=null){
											listener.onError(i, s);
										}
									}

									@Override
									public void onEMVCompleteSucc(
											MPosEMVCompleteResult result) {
										OnlineDataProcessResult processResult = new OnlineDataProcessResult();
										processResult.setICCardData(result.getResponDOL());
										// Three AC values are mapped. Any other AC leaves the
										// option unset, but the listener is still called with the
										// DOL data.
										if (result.getAc().compareTo(
												MPosEMVCompleteResult.AC.AC_APPROVE) == 0) {
											processResult.setOnlineDataProcessOption(OnlineDataProcessResult.OnlineDataProcessOption.APPROVE);
										} else if (result.getAc().compareTo(
												MPosEMVCompleteResult.AC.AC_DENIAL) == 0) {
											processResult.setOnlineDataProcessOption(OnlineDataProcessResult.OnlineDataProcessOption.DENIAL);
										} else if (result.getAc().compareTo(
												MPosEMVCompleteResult.AC.IC_TRADE_FAILED) == 0) {
											processResult.setOnlineDataProcessOption(OnlineDataProcessResult.OnlineDataProcessOption.IC_TRADE_FAILED);
										}
										if(listener!=null){
											listener.onPBOCOnlineDataProcess(processResult);
										}
									}

								});
					}
				});
	}

	/**
	 * Renames the driver's stop callbacks to the PBOC listener's methods and forwards both the
	 * error and success paths.
	 */
	public void PBOCStop(final PBOCStopListener listener) {
		basicReader.emvStop(new EMVStopListener() {
			@Override
			public void onError(int i, String s) {
				listener.onError(i, s);
			}

			@Override
			public void onEMVStopSucc() {
				listener.onPBOCStopSuccess();
			}
		});
	}

	public void qpbocStartTrade(MPosQPBOCStartTradeParameter startTradeParam,final QpbocStartListener listener) {
		basicReader.qpbocStartTrade(startTradeParam, listener);
	}

	/**
	 * The index selects which stored offline record to read or delete. Counting and bulk deletion
	 * take no index.
	 */
	public void readAOfflineFlow(int index,ReadOfflineFlowListener listener) {
		basicReader.readOfflineFlow(index, listener);
	}

	public void deleteAOfflineFlow(int index,DeleteOfflineFlowListener listener) {
		basicReader.deleteOfflineFlow(index, listener);
	}

	public void getOfflineFlowNum(GetOfflineFlowNumListener listener) {
		basicReader.getOfflineFlowNum(listener);
	}

	public void deleteAllOffilineFlow(DeleteAllOfflineFlowListener listener) {
		basicReader.deleteAllOfflineFlow(listener);
	}

	public void getTrackDataCipher(GetTrackDataCipherListener listener) {
		// Fixed request: the cipher read uses track key index 0 and manufacturer code 1. The plain
		// read below uses index 1 and sets no manufacturer code.
		MPosTrackParameter mPosTrackParameter=new MPosTrackParameter();
		mPosTrackParameter.setPanCache((byte) 0x01);
		mPosTrackParameter.setTimeout((byte)0x60);
		mPosTrackParameter.setTrackKeyIndex((byte) 0x00);
		mPosTrackParameter.setManufacturerCode((byte) 0x01);
		basicReader.getTrackDataCipher(mPosTrackParameter, listener);
	}

	public void getTrackDataPlain( GetTrackDataPlainListener listener) {
		MPosTrackParameter mPosTrackParameter=new MPosTrackParameter();
		mPosTrackParameter.setPanCache((byte) 0x01);
		mPosTrackParameter.setTimeout((byte)0x60);
		mPosTrackParameter.setTrackKeyIndex((byte) 0x01);
		basicReader.getTrackDataPlain(mPosTrackParameter, listener);
	}

	/**
	 * The MAC is always computed with key index 0 and manufacturer code 1. Only the input data
	 * varies.
	 */
	public void calculateMac(byte[] dataIn, CalcMacListener listener) {
		MPocCalculateMacDataIn mPocCalculateMacDataIn=new MPocCalculateMacDataIn();
		mPocCalculateMacDataIn.setMacKeyIndex((byte)0x00);
		mPocCalculateMacDataIn.setMacDataIn(dataIn);
		mPocCalculateMacDataIn.setManufacturerCode((byte) 0x01);
		basicReader.calculateMac(mPocCalculateMacDataIn, listener);
	}

	/**
	 * The plain PAN read uses data key index 1, while getPANCipher uses index 0. Neither forces a
	 * swipe.
	 */
	public void getPANPlain(GetPANListener listener) {
		PANParameter panParameter=new PANParameter();
		panParameter.setManufacturerCode((byte) 0x01);
		panParameter.setForceSwipe((byte)0x00);
		panParameter.setDataKeyIndex((byte)0x01);
		basicReader.getPan(panParameter, listener);
	}

	public void getPANCipher(GetPANCipherListener listener) {
		PANParameter panParameter=new PANParameter();
		panParameter.setManufacturerCode((byte) 0x01);
		panParameter.setForceSwipe((byte)0x00);
		panParameter.setDataKeyIndex((byte)0x00);
		panParameter.setManufacturerCode((byte) 0x00);
		basicReader.getPanCipher(panParameter, listener);
	}

	public void enterFirmwareUpdateMode(
			EnterFirmwareUpdateModeListener listener) {
		basicReader.enterFirmwareUpdateMode(listener);
	}

	public void updateFirmware(String path, DownloadCallback downloadCallback) {
		((AbstractReader)basicReader).downloadFile(path, downloadCallback);
	}

	/**
	 * Type 0 sets the batch number and type 1 the trace number. Any other type sends an empty
	 * UserData. Exceptions are swallowed, so if the driver call throws, the listener is never
	 * invoked.
	 */
	public void setUserData(int type,String userData, final SetUserDataListener listener,int timeout) {
		try{
			UserData dul=new UserData();
			if(type==0){
				dul.setBatchNo(userData);
			}else if(type==1){
				dul.setTraceNo(userData);
			}
			basicReader.setUserData(dul, listener, timeout);
		}catch (Exception e){
			
		}
	}
	public void setUserData(UserData userData, final SetUserDataListener listener,int timeout){
		try{
			basicReader.setUserData(userData, listener, timeout);
		}catch (Exception e){
			
		}
	}
	/**
	 * Type 1 is answered from the device-info query's clientSN instead of the user-data call. On
	 * that path the timeout is not used, and an error from the query reaches no listener. All
	 * other types go to the driver with the timeout.
	 */
	public void getUserData(int type, final GetUserDataListener listener,int timeout) {
		
		if(type==1){
			basicReader.getDeviceInfo(new GetDeviceInfoListener() {
				@Override
				public void onError(int errorCode, String errorMessage) {
				}

				@Override
				public void onGetDeviceInfoSucc(MPosDeviceInfo deviceInfo) {
					listener.onGetUserDataSucc(deviceInfo.clientSN);
				}
			}, (byte)0);
		}else{
			basicReader.getUserData(type, listener, timeout);
		}
		
	}

	/**
	 * Wraps the caller's listener and forwards both taximeter callbacks unchanged, passing the
	 * timeout through.
	 */
	public void getUserData(final GetTaximeterDataListener listener,int timeout){
		basicReader.getTaximeterData(new GetTaximeterDataListener() {
			@Override
			public void onError(int errorCode, String errorMessage) {
				listener.onError(errorCode, errorMessage);
			}

			@Override
			public void onGetTaximeterDataSucc(UserData data) {
				listener.onGetTaximeterDataSucc(data);
			}
		},timeout);
	}

	/**
	 * Sends to slot 0; the overload below takes an explicit slot number.
	 */
	public void sendAPDU(byte[] apduData, SendAPDUListener listener) {
		basicReader.sendAPDU((byte)0, apduData, listener);
	}
	public void sendAPDU(byte slotNo,byte[] apduData, SendAPDUListener listener){
		basicReader.sendAPDU(slotNo, apduData, listener);
	}

	/**
	 * Powers up slot 0. powerDownICCard also always uses slot 0, so a card powered up on another
	 * slot through the overload is not covered by it.
	 */
	public void powerUpICCard(final PowerUpICCardListener listener) {
		basicReader.powerUpICCard((byte)0x00,listener);
	}

	public void powerDownICCard(final PowerDownICCardListener listener) {
		basicReader.powerDownICCard((byte)0x00, listener);
	}
	public void powerUpICCard(byte slotNo,final PowerUpICCardListener listener){
		basicReader.powerUpICCard(slotNo,listener);
	}

	public void loadMasterKey(Byte index, byte[] keyFragment,
			LoadMasterKeyListener listener) {
		basicReader.loadMasterKey(index, keyFragment, listener);
	}

	public void cancleTrade() {
		basicReader.cancelExchange();
	}

	public void loadQrcodePubKey(byte[] bytes, LoadQrCodePublicKeyListener listener) {
		basicReader.loadQrCodePublicKey(bytes, listener);
	}

	public void craeteQrcodImage(String path,byte moduleSize, CreateQrCodeImageListener listener) {
		basicReader.createQrCodeImage(path,moduleSize, listener);
	}

	public void encryptPin(EncryptPinData encryptPinData, EncryptPinDataListener listener) {
		basicReader.encryptPin(encryptPinData, listener);
	}
	/**
	 * Synchronized only around starting the driver call. The lock is released before the listener
	 * fires, so it does not serialize whole signature reads.
	 */
	public synchronized void getSignImage(byte[] path,byte channel, GetSignImageListener listener) {
		basicReader.getSignImage(path,channel, listener);
	}

	public void getRandomCode(GetRandomCodeListener listener) {
		basicReader.getRandomCode(listener);
	}

	public void activeM1Card(ActiveM1CardListener listener) {
		basicReader.activeM1Card(listener);
	}

	public void authM1Card(M1CardAuthModel authModel,AuthM1CardListener listener) {
		basicReader.authM1Card(authModel, listener);
	}

	public void readDataFormM1Card(int block, ReadM1CardDataListener listener) {
		basicReader.readM1CardData(block, listener);
	}

	public void writeDataToM1Card(int block, byte[] data,
			WriteM1CardDataListener listener) {
		basicReader.writeM1CardData(block, data, listener);
	}

	public void addDataToM1Card(int block, byte[] data,
			AddDataToM1CardListener listener) {
		basicReader.addDataToM1Card(block, data, listener);
	}

	public void subDataFromM1Card(int block, byte[] data,
			SubDataFromM1CardListener listener) {
		basicReader.subDataFromM1Card(block, data, listener);
	}

	public void copyDataFromM1Card(int sourceBlock,
			int targetBlock, CopyDataFromM1CardListener listener) {
		basicReader.copyDataFromM1Card(sourceBlock, targetBlock, listener);
	}

	public void powerDownM1Card(final PowerOffW1CardListener listener) {
		basicReader.powerOffW1Card(listener);
	}

	public void loadX509Crt( byte sourceKeyIndex, byte[] certificate,LoadX509CrtListener listener) {
		basicReader.loadX509Crt(sourceKeyIndex,certificate, listener);
	}

	public void requestRSAPin(byte certificateIndex, String pin,
			RequestRSAPinListener listener) {
		basicReader.requestRSAPin(certificateIndex,pin, listener);
	}

	public void encrypeDataByMpos(EnctyprDataByMposListener listener,byte[] metaData) {
		basicReader.encryptDataByMpos(listener,metaData);
		
	}
	public void secureReadM1CardData(String key,int block,byte keyType, SecureReadM1CardDataListener listener) {
		basicReader.secureReadM1CardData(key, block, keyType, listener);
	}

	public void secureWriteM1CardData(String key,int block,byte keyType, String data,SecureWriteM1CardDataListener listener) {
		basicReader.secureWriteM1CardData(key, block, keyType, data, listener);
	}

	/**
	 * A fixed 0x06 byte sits between the data and the fill mode in the driver call. The caller
	 * cannot change it.
	 */
	public void cipherData(byte keyIndex,byte[] metaData,byte fillMode, GetCipherDataListener listener) {
		basicReader.getCipherData(keyIndex, metaData, (byte)0x06, fillMode, listener);
	}

	public void audioAdapter(Context context, final AudioAdapterListener listener) {
		((AbstractReader)basicReader).startAudioAdapter(context, false, listener);
	}

	/**
	 * Synchronized with getSignImage on this instance, so the two driver calls never start at the
	 * same time.
	 */
	public synchronized void stopAudioAdapter() {
		basicReader.stopAudioAdapter();
	}

    /**
     * Waits for a magnetic, contact or contactless card with the given hint and timeout. Driver
     * errors go to tradeListener.onError and progress text goes to tradeListener.onStatus.
     */
    public void doTrade(String cardNo,int time,String hint,final LandiTradeListener tradeListener){

        waitingCard(WaitCardType.MAGNETIC_IC_CARD_RFCARD, cardNo, hint, time, new WaitingCardListener() {
            @Override
            public void onError(int i, String s) {
                tradeListener.onError( i, s);
            }

            @Override
            public void onWaitingCardSucc(CardType cardType) {

            }

            @Override
            public void onProgressMsg(String s) {
                tradeListener.onStatus(s);
            }
        });
    }
}
