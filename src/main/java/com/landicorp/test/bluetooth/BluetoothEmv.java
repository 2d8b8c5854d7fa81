/*
 * Adapts a Bluetooth card-reader library to the ReaderManager interface through one shared
 * instance, forwarding adapter, pairing, search and open calls to BluetoothEmvUtils. It also turns
 * the library's asynchronous callbacks into blocking results. An exchange has two steps:
 * sendCommand clears both queues, starts the transfer and polls sendQueue for the send outcome,
 * then setTimeout polls receiveQueue for the reply. The callback methods push ResponseRecord
 * entries into those queues, and the sending flag decides which queue a timeout or error goes to.
 * The static connectMode decides whether this object is registered as the callback when the device
 * is opened or passed along with each exchange.
 */
package com.landicorp.test.bluetooth;

import android.content.Context;
import android.util.Log;

import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.test.frame.StatusResult;
import com.landicorp.test.response.ResponseRecord;
import com.landicorp.test.response.ResponseUtils;
import com.landicorp.typeconv.HexConverter;
import com.landicorp.util.SleepUtil;

import java.util.ArrayDeque;
import java.util.List;

public class BluetoothEmv extends ReaderManager implements CommunicationCallBack{

    Context context;
    final private static String TAG="landi_tag_mpaylib_BluetoothEmv";
    BluetoothEmvUtils utils;
    /**
     * Static and shared by every caller of getInstance. A value of 1 registers this object as
     * callback at open time and sends without a callback; any other value opens with no callback
     * and passes this object to each exchange.
     */
    static int connectMode;

    /**
     * Most recent payload from onProgress or onReceive, returned by getResponse; sendCommand
     * resets it to null.
     */
    private byte[] lastData =null;
    /**
     * Set only by onError and reset by sendCommand, so after a result of 3, getResult holds the
     * error code and message the library reported.
     */
    private StatusResult lastError =null;

    /**
     * Callback threads fill these queues and the waiting caller drains them, so every access is
     * synchronized on the queue itself, since ArrayDeque does no locking of its own.
     */
    private final ArrayDeque<ResponseRecord> sendQueue=new ArrayDeque<ResponseRecord>();
    private final ArrayDeque<ResponseRecord> receiveQueue=new ArrayDeque<ResponseRecord>();

    /**
     * True only while sendCommand runs, so a timeout or error callback in that window counts as a
     * send failure rather than a receive failure.
     */
    boolean sending=false;
    private static BluetoothEmv instance =null;

    private BluetoothEmv(Context context ,int mode){
        this.context=context;
        Log.i(TAG,"BluetoothEmv 构造函数");
        utils=new BluetoothEmvUtils(context);
        connectMode =mode;
    }

    /**
     * Builds the instance on the first call only; later calls ignore the context and just
     * overwrite the shared mode.
     */
    public static BluetoothEmv getInstance(Context context ,int mode) {
        if (instance == null) {
            instance = new BluetoothEmv(context ,mode);
        } else {
            setMode(mode);
        }
        return instance;
    }

    public static void setMode(int mode) {
        connectMode = mode;
    }

    /**
     * Set at the start of each sendCommand and used only to log how long each callback took to
     * arrive.
     */
    long startTime;

    @Override
    public StatusResult getResult() {

        return lastError;
    }

    @Override
    public byte[] getResponse() {
        return lastData;
    }

    @Override
    public boolean switchBluetooth(boolean enabled,boolean sync){
        return utils.setAdapterOptions(enabled,sync);
    }

    @Override
    public boolean connectDevice(String  mac){
        return utils.checkDevice(mac);
    }
    @Override
    public boolean switchBluetoothDevice(String  mac,boolean enabled){
        return utils.setDeviceOption(mac,enabled);
    }
    @Override
    public boolean connectBluetoothDevice(String mac, boolean enabled){
        return utils.checkDeviceOption(mac,enabled);
    }
    @Override
    public boolean isBluetoothEnable(){
        return  utils.isBluetoothEnabled();
    }
    public int searchDevices(CommunicationManagerBase.DeviceSearchListener listener, long timeout, Context context){
        return utils.searchDevices(listener,timeout,context);
    }
    public int searchDevices(CommunicationManagerBase.DeviceSearchListener listener, boolean searchClassicDevice, boolean searchBleDevice, long timeout, Context context){
        return utils.searchDevices(listener,searchClassicDevice,searchBleDevice,timeout,context);
    }

    @Override
    public boolean searchBluetooth(Context context, long timeout, String targetAddress){
        return utils.searchBluetooth( context,  timeout,  targetAddress);
    }

    @Override
    public int exchangeDataWithCallback(List<Byte> list, long timeout){

        return 0;
    }

    @Override
    public int setParameters(String key, Object intDataType, Object intOperation, Object values){

        return 0;
    }

    @Override
    public int getRfCommMethodCount(){
        return 0;
    }
    @Override
    public int getDeviceType(){
        return 0;
    }

    /**
     * In mode 1 it opens through openDevice so this object receives the callbacks; otherwise the
     * library opens the device with no callback.
     */
    @Override
    public int getProperty(String mac){
        if(connectMode ==1){
            return instance.openDevice(mac);
        }else{
            return utils.openDevice(mac);
        }

    }

    @Override
    public int setProperty(String key, Object dType){
        return 0;
    }

    /**
     * Same routing as getProperty but opens with a pin; outside mode 1 an explicit null callback
     * is passed.
     */
    @Override
    public int setStringParameter(String mac ,String s){
        if(connectMode ==1){
            return instance.openDeviceWithPin(mac,s);
        }else{
            Log.i(TAG,"call back == null");
            return utils.openDeviceWithPin(mac,s,null);
        }
    }


    private int openDevice( String identifier ) {
        // this instance receives the device callbacks
        return utils.openDevice(identifier,this);
    }
    private int openDeviceWithPin( String identifier,String pin ) {
        // this instance receives the device callbacks
        return utils.openDeviceWithPin(identifier,pin,this);
    }

    @Override
    public int getStatus(){
        return utils.cancelExchange();
    }

    @Override
    public void closeDevice(){
        utils.closeResource();
    }

    public void releaseResource(){
        utils.closeResource();
    }

    @Override
    public void closeResource(){
        utils.closeDevice();
    }

    @Override
    public int exchangeData(List<Byte> sendData, long timeout){
        return sendCommand(sendData,timeout, connectMode);
    }


    /**
     * Mode 1 relies on this object having been registered as callback when the device was opened,
     * while other modes hand it over with each send.
     */
    private int dispatchSend(List<Byte> sendData, long timeout, int connectMode){
        if(connectMode ==1) {
            return utils.exchangeData(sendData, timeout);
        }else{
            return utils.exchangeData(sendData, timeout,this);
        }
    }

    /**
     * Polls every 5 ms for up to timeout plus 3000 ms. With a timeout of 1000 it gives up after
     * about 4000 ms and returns null. The do-while checks the queue at least once.
     */
    private ResponseRecord waitSendResult(long timeout){
        long t0=System.currentTimeMillis();
        do{
            synchronized (sendQueue){
                ResponseRecord rec=sendQueue.poll();
                if(rec!=null)return rec;
            }
            SleepUtil.sleep(5);
        }while(System.currentTimeMillis()-t0 < (timeout+3000));
        return null;
    }

    /**
     * Same polling as waitSendResult but on receiveQueue; each call consumes one record, progress
     * records included.
     */
    private ResponseRecord waitReceiveResult(long timeout){
        long t0=System.currentTimeMillis();
        do{
            synchronized (receiveQueue){
                ResponseRecord rec=receiveQueue.poll();
                if(rec!=null)return rec;
            }
            SleepUtil.sleep(5);
        }while(System.currentTimeMillis()-t0 < (timeout+3000));
        return null;
    }

    /**
     * Maps a record to a status: null gives 5, the expected code gives 0, and any other code
     * passes through. So a timeout record yields 2, an error record 3 and a progress record 4.
     */
    private int checkResult(ResponseRecord result, int expectedCode){

        if(result==null){
            // no result within the wait time
            return 5;
        }
        if(result.code == expectedCode){
            return 0;
        }
        return  result.code;
    }

    /**
     * Must run before setTimeout for each exchange, because it resets both queues and the last
     * data and error. It awaits only the -15 record queued by onSendOK. A non-zero result from
     * starting the send is returned without waiting.
     */
    public int sendCommand(List<Byte> sendData, long timeout, int connectMode){
        Log.i(TAG,"send...");
        sending=true;
        startTime=System.currentTimeMillis();
        // Clearing before the dispatch means callbacks fired by this send are kept, while
        // leftovers from the previous exchange cannot be taken for them.
        sendQueue.clear();
        receiveQueue.clear();
        lastData=null;
        lastError=null;
        int result = dispatchSend(sendData, timeout, connectMode);
        if(result==0){
            long t0=System.currentTimeMillis();
            ResponseRecord rec = waitSendResult(timeout);
            result= checkResult(rec, -15);
            long t1=System.currentTimeMillis();
            Log.i(TAG, "send ret:"+ result+";send cost time:"+(t1-startTime)+" ;block time:"+(t1-t0));
        }
        // From here on, timeout and error callbacks go to receiveQueue, where setTimeout looks for
        // them.
        sending=false;
        return result;
    }

    @Override
    public int exchangeBytes(byte[] sendData, long timeout){
        return sendCommand(ResponseUtils.toByteList(sendData),timeout,connectMode);
    }

    /**
     * Waits for the reply to the last sendCommand. It returns 0 on onReceive's -16 record and 4
     * after a progress chunk, whose bytes are then in getResponse, so the caller can wait again.
     * It returns 2 or 3 on timeout or error, and 5 if nothing arrives within timeout plus 3000 ms.
     */
    @Override
    public int setTimeout(long timeout){
        Log.i(TAG,"receive...");
        ResponseRecord rec = waitReceiveResult(timeout);
        int result = checkResult(rec, -16);
        Log.i(TAG, "receive ret:"+ result);
        return result;
    }

    @Override
    public int getVersionCode(){
        return utils.getRfCommMethodNum();
    }

    @Override
    public boolean setOption(String s, Object o){
        return false;
    }

    @Override
    public void cancelExchange(){

    }



    /**
     * Runs on a library thread; the -15 record it queues is what sendCommand waits for.
     */
    public void onSendOK(){
        Log.i(TAG,"onSendOK");
        synchronized (sendQueue){
            sendQueue.add(new ResponseRecord(-15, null));
        }
    }

    /**
     * Keeps the chunk in lastData and queues code 4, which setTimeout passes back as 4 rather than
     * as success.
     */
    public void onProgress(byte[] data){
        Log.i(TAG,"onProgress:"+ HexConverter.bytesToHexString(data));
        synchronized (receiveQueue){
            lastData=data;
            receiveQueue.add(new ResponseRecord(4, data));
        }
    }
    /**
     * Queues the full reply under -16, the code setTimeout treats as success.
     */
    public void onReceive(byte[] data){
        long t1=System.currentTimeMillis();
        Log.i(TAG, "exchange~onReceive cost time:"+(t1-startTime));
        Log.i(TAG,"onReceive length:"+data.length+" ;data:"+ HexConverter.bytesToHexString(data));
        synchronized (receiveQueue){
            lastData=data;
            receiveQueue.add(new ResponseRecord(-16, data));
        }
    }
    /**
     * The sending flag sends the code 2 record to whichever wait is currently running.
     */
    public void onTimeout(){
        Log.i(TAG,"onTimeout");
        long t1=System.currentTimeMillis();
        Log.i(TAG, "exchange~onTimeout cost time:"+(t1-startTime));
        if(sending) {
            synchronized (sendQueue) {
                sendQueue.add(new ResponseRecord(2, null));
            }
        }else{
            synchronized (receiveQueue) {
                receiveQueue.add(new ResponseRecord(2, null));
            }
        }
    }
    /**
     * lastError is written under the same lock before the 3 record is queued, so a waiter that
     * polls that record can already read the error through getResult.
     */
    public void onError(int i, String s){
        Log.i(TAG,"onError.i = "+i+" ; s = "+s);
        long t1=System.currentTimeMillis();
        Log.i(TAG, "exchange~onError cost time:"+(t1-startTime));
        if(sending) {
            synchronized (sendQueue) {
                lastError=new StatusResult(i,s);
                sendQueue.add(new ResponseRecord(3, null));
            }
        }else{
            synchronized (receiveQueue) {
                lastError=new StatusResult(i,s);
                receiveQueue.add(new ResponseRecord(3, null));
            }
        }
    }


}
