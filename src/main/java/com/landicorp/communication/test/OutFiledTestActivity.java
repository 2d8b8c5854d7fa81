/*
 * Runs a repeated field test of mobile data and TCP. Each cycle reads SIM and operator data,
 * enables mobile data and waits for the data state to change, makes five TCP connections to a
 * configured host with up to five one-byte exchanges each, then disables mobile data. Every step
 * updates counter and timing fields on the instance, and getTestResult turns them into nested
 * label/value maps. initTest must run before runTest, because it creates the communicator and
 * connector and clears the counters; getTestResult reads the startTime and endTime that runTest
 * sets.
 */
package com.landicorp.communication.test;

import com.dcldtf.R;
import com.landicorp.communication.MobileManager;
import com.landicorp.communication.TcpSocketHelper;
import com.landicorp.file.FileUtils;
import com.landicorp.testframe.LandiTestView;
import com.landicorp.util.SleepUtil;

import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

public class OutFiledTestActivity extends LandiTestView{
	
    final int testMode = 1;
    MobileManager communicator;
    TcpSocketHelper connector;
    String deviceModel = "P990";
    String serverHost;
    String simCcid;
    String testLocation;
    int loopCount;
	int port;
    int signalStrength;
    int signalQuality;
    String areaCode;
    String testName = "OutFieldTest";
    
    /**
     * call and off pairs count mobile data enable and disable outcomes, while connect, send,
     * receive and close count per-attempt TCP outcomes; times are milliseconds, and each *TimeMin
     * uses 0 to mean no sample yet.
     */
    int callSuccessCount = 0;
    int callFailCount = 0;
    int offSuccessCount = 0;
    int offFailCount = 0;
    long callTimeTotal = 0;
    long callTimeMax = 0;
    long callTimeMin = 0;
    long callTimeSpare = 0;
    long offTimeTotal = 0;
    long offTimeMax = 0;
    long offTimeMin = 0;
    long offTimeSpare = 0;
    int connectSuccessCount = 0;
    int connectFailCount = 0;
    long connectTimeTotal = 0;
    long connectTimeMax = 0;
    long connectTimeMin = 0;
    long connectTimeSpare = 0;
    int sendSuccessCount = 0;
    int sendFailCount = 0;
    int receiveSuccessCount = 0;
    int receiveFailCount = 0;
    int closeSuccessCount = 0;
    int closeFailCount = 0;
    
    
    long startTime = 0;
    long endTime = 0;
    
	public OutFiledTestActivity(){
		loopCount = 5;
		port = 5000;
		testLocation = "Acme";
		
		callSuccessCount = 0;
		callFailCount = 0;
		offSuccessCount = 0;
		offFailCount = 0;
		callTimeTotal = 0;
		callTimeMax = 0;
		callTimeMin = 0;
		callTimeSpare = 0;
		offTimeTotal = 0;
		offTimeMax = 0;
		offTimeMin = 0;
		offTimeSpare = 0;
		connectSuccessCount = 0;
		connectFailCount = 0;
		connectTimeTotal = 0;
		connectTimeMax = 0;
		connectTimeMin = 0;
		connectTimeSpare = 0;
		sendSuccessCount = 0;
		sendFailCount = 0;
		receiveSuccessCount = 0;
		receiveFailCount = 0;
		closeSuccessCount = 0;
		closeFailCount = 0;
		
		startTime = 0;
		endTime = 0;
		
	}
	
	/**
	 * Clears the counters and timing aggregates but not startTime, endTime or the SIM fields; it
	 * is called from initTest, so a rerun starts from zero.
	 */
	private void resetCounters(){
		callSuccessCount = 0;
		callFailCount = 0;
		offSuccessCount = 0;
		offFailCount = 0;
		callTimeMax = 0;
		callTimeMin = 0;
		callTimeSpare = 0;
		offTimeMax = 0;
		offTimeMin = 0;
		offTimeSpare = 0;
		connectSuccessCount = 0;
		connectFailCount = 0;
		connectTimeMax = 0;
		connectTimeMin = 0;
		connectTimeSpare = 0;
		sendSuccessCount = 0;
		sendFailCount = 0;
		receiveSuccessCount = 0;
		receiveFailCount = 0;
		callTimeTotal = 0;
		offTimeTotal = 0;
		connectTimeTotal = 0;
		closeSuccessCount = 0;
		closeFailCount = 0;
	}
	
    /**
     * Stores the SIM serial for the report and logs the operator code plus two cell values.
     * areaCode must have at least five characters or substring throws, and a null code throws too;
     * a code "12345" logs as "123, 45, ...".
     */
    private void loadSimInfo(){
		
		simCcid = communicator.getSimSerialNumber();
		
		signalStrength = communicator.getLac();
		signalQuality = communicator.getCid2();
		
		areaCode = communicator.getOperatorCode();
		
		String msgDetail = "%s, %s, %s, %s";
		this.appendLog(String.format(msgDetail, areaCode.substring(0,3), areaCode.substring(3,5), signalStrength, signalQuality), true);
	}
    
	@Override
	public String getTestName() {
		return testName;
	}

	@Override
	public void initTest() {
		
		serverHost = getString(R.string.landi_test_host);
		communicator = new MobileManager(this);
		connector = new TcpSocketHelper();
		resetCounters();
	}

	@Override
	public void runTest() {
		
		// These two timestamps bracket the whole loop, and the report derives the total duration
		// from them.
		startTime = System.currentTimeMillis();
		
		runTests(loopCount);
		
		endTime = System.currentTimeMillis();
	}
	
	@Override
	public LinkedHashMap<String, LinkedHashMap<String, String>> getTestResult() {
		
		LinkedHashMap<String, LinkedHashMap<String, String>> lh = new LinkedHashMap<String, LinkedHashMap<String, String>>();
		
		LinkedHashMap<String, String> lhInfoName = new LinkedHashMap<String, String>();
    	lhInfoName.put("测试地点", testLocation);
    	lhInfoName.put("SIM卡CCID", simCcid);
    	lhInfoName.put("测试机型", deviceModel);
    	lhInfoName.put("机器序列号", deviceModel);
    	lhInfoName.put("测试开始时间", "" + formatTime(startTime));
    	lhInfoName.put("测试完成时间", "" + formatTime(endTime));
    	// Splits elapsed milliseconds into whole minutes and leftover seconds: 125000 ms gives
    	// "2min5s".
    	lhInfoName.put("测试总用时", "" +   ((endTime - startTime)/1000/60) + "min" + ((endTime - startTime)/1000%60) + "s");
    	lh.put("Information", lhInfoName);
    	
    	LinkedHashMap<String, String> lhResultName = new LinkedHashMap<String, String>();
    	lhResultName.put("基站信息", "" + (callSuccessCount + callFailCount) + "/" + (callSuccessCount + callFailCount));
    	lhResultName.put("成功率", "100%");
    	lhResultName.put("呼叫", "" + callSuccessCount + "/" + (callFailCount + callSuccessCount));
    	// When the total is zero the int 0 is promoted to float and prints "0.0%"; 3 successes out
    	// of 4 print "75.0%".
    	lhResultName.put("call成功率", "" + (callFailCount + callSuccessCount == 0 ? 0 : 100.0f * callSuccessCount / (callFailCount + callSuccessCount) ) + "%");
    	lhResultName.put("TCP连接", "" + connectSuccessCount + "/" + (connectFailCount + connectSuccessCount));
    	lhResultName.put("conn成功率", "" + (connectFailCount + connectSuccessCount == 0 ? 0 : 100.0f * connectSuccessCount / (connectFailCount + connectSuccessCount)) + "%");
    	lhResultName.put("发送", "" + sendSuccessCount + "/" + (sendFailCount + sendSuccessCount));
    	lhResultName.put("send成功率", "" + (sendFailCount + sendSuccessCount == 0 ? 0 : 100.0f * sendSuccessCount / (sendFailCount + sendSuccessCount)) + "%");
    	lhResultName.put("接收", "" + receiveSuccessCount + "/" + (receiveSuccessCount + receiveFailCount));
    	lhResultName.put("rcv成功率", "" + (receiveSuccessCount + receiveFailCount == 0 ? 0 : 100.0f * receiveSuccessCount / (receiveSuccessCount + receiveFailCount)) + "%");
    	lhResultName.put("CloseTcp", "" + closeSuccessCount + "/" + (closeFailCount + closeSuccessCount));
    	lhResultName.put("CloseTcp成功率", "" + (closeFailCount + closeSuccessCount == 0 ? 0 : 100.0f * closeSuccessCount / (closeFailCount + closeSuccessCount)) + "%");
    	lhResultName.put("挂断", "" + offSuccessCount + "/" + (offSuccessCount + offFailCount));
    	lhResultName.put("off成功率", "" + (offSuccessCount + offFailCount == 0 ? 0 : 100.0f * offSuccessCount / (offSuccessCount + offFailCount)) + "%");
    	lh.put("Result", lhResultName);
    	
    	LinkedHashMap<String, String> lhCallName = new LinkedHashMap<String, String>();
		lhCallName.put("MAX", "" + callTimeMax);
		lhCallName.put("MIN", "" + callTimeMin);
		// Long integer division over successful attempts only: a total of 350 over 3 successes
		// gives 116, and no successes gives 0.
		lhCallName.put("AVE", "" + (callSuccessCount == 0 ? 0 : callTimeTotal / callSuccessCount));
		lh.put("呼叫时间(ms)", lhCallName);
		
		LinkedHashMap<String, String> lhOffName = new LinkedHashMap<String, String>();
		lhOffName.put("MAX", "" + offTimeMax);
		lhOffName.put("MIN", "" + offTimeMin);
		lhOffName.put("AVE", "" + (offSuccessCount == 0 ? 0 : offTimeTotal / offSuccessCount));
		lh.put("挂断时间(ms)", lhOffName);
		
		LinkedHashMap<String, String> lhConnName = new LinkedHashMap<String, String>();
		lhConnName.put("MAX", "" + connectTimeMax);
		lhConnName.put("MIN", "" + connectTimeMin);
		lhConnName.put("AVE", "" + (connectSuccessCount == 0 ? 0 : connectTimeTotal / connectSuccessCount));
		lh.put("连接时间(ms)", lhConnName);

		return lh;
	}

	@Override
	public void finishTest() {
		
	}
	
	/**
	 * Builds a new formatter on each call and uses the default time zone with millisecond
	 * precision; a time still 0 formats as the epoch in that zone.
	 */
	public static String formatTime(long time){
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		String date = dateFormat.format(new Date(time));
		return date;
	}
	
	/**
	 * Logs the total count and the 1-based index before each cycle, so with 5 the tags run "5#1"
	 * through "5#5".
	 */
	private void runTests(int testCount){
		
		for(int i=0; i<testCount; i++){
			
			appendLog("执行次数" + testCount + "#" + (i + 1), true);
			
			runCycle();
		}
	}
	
	// to run one whole suit including open data connection, run TCP function tests, close data connection
	private void runCycle(){
		
		loadSimInfo();

		if(openData()){
			
			runTcpTests();
		}
		// Runs whether or not openData succeeded, so each cycle records exactly one off success or
		// failure.
		closeData();
	}
	
	/**
	 * The measured time covers both the enable request and the wait for data state 2, which lasts
	 * up to 30000 ms; if the enable call returns false, the wait is skipped and a failure is
	 * counted.
	 */
	private boolean openData(){
		
		boolean result = false;
		long timeCost;
		appendLog("openMobileData...", true);
		
		long timeStart1 = System.currentTimeMillis();
		result = communicator.setMobileDataEnabled(true);
		if(result){
			result = waitConnState(2, 30000);
		}
		
		long timeEnd1 = System.currentTimeMillis();
		timeCost = timeEnd1 - timeStart1;
		
		if(result){
			callSuccessCount ++;
			callTimeTotal += timeCost;
			
			if(timeCost > callTimeMax){
				
				callTimeMax = timeCost;
			}
			
			// The ==0 test lets the first success set the minimum: costs 120, 80 and 150 leave max
			// 150 and min 80.
			if((timeCost < callTimeMin)||(callTimeMin == 0)){
				
				callTimeMin = timeCost;
			}
		} else {
			
			callFailCount++;
		}
        appendLog("openMobileData:" + result + ".cost time:" + timeCost, true);
        
        return result;
	}
	
	private boolean closeData(){
		
		boolean result = false;
		long timeCost;
		appendLog("closeMobileData...", true);
		long timeStart2 = System.currentTimeMillis();
		result = communicator.setMobileDataEnabled(false);
		if(result){
			result = waitConnState(0, 30000);
		}
		
        long timeEnd2 = System.currentTimeMillis();
        timeCost = timeEnd2 - timeStart2;
        
        if(result){
			offSuccessCount ++;
			offTimeTotal += timeCost;
			
			if(timeCost > offTimeMax){
				
				offTimeMax = timeCost;
			}
			
			if((timeCost < offTimeMin)||(offTimeMin == 0)){
				
				offTimeMin = timeCost;
			}
		} else {
			
			offFailCount++;
		}
        
        appendLog("closeMobileData:" + result + "; cost time:" + timeCost, true);
        
        return result;
	}
	
	// wait at most (timeoutValue) ms
	private boolean waitConnState(int desiredState, int timeoutValue){
		
		boolean result = true;
		long startTimeInner = System.currentTimeMillis();
		while(System.currentTimeMillis() - startTimeInner < timeoutValue){
			
			if(communicator.getDataState() == desiredState){
				return result;
			}
			SleepUtil.sleep(100);
		}
		appendLog("等待连接||断开超时", true);
		result = false;
		return result;
	}
	
	/**
	 * Always makes five connect attempts with no early exit. A failed attempt re-reads SIM data
	 * before logging, the method returns true regardless, and runCycle ignores the value.
	 */
	private boolean runTcpTests(){
		
		boolean result = false;
		
		// step: TCP connect to remote test server
		for(int i=0; i<5; i++){
			
			appendLog("第 " + (i + 1) + " 数据连接通讯...", true);
			result = connectTcp();
			
			if(!result){
				loadSimInfo();
			} 
			
			appendLog("数据连接通讯 " + (result?"成功" : "失败"), true);
		}
		
		return true;
	}
	// open a socket and use it to exchange info with a remote server
 	private boolean connectTcp(){
 		
 		// The connect timeout is 20000 ms, and timing is recorded only when a socket comes back.
 		boolean result1, result2;
 		Socket link = null;
 		long timeCost;
 		long timeStart = System.currentTimeMillis();
 		link = connector.connect(serverHost, port, 20000);
 		
 		long timeEnd = System.currentTimeMillis();
 		
 		if(link != null){
 			connectSuccessCount ++;
 			timeCost = timeEnd - timeStart;
 			connectTimeTotal  +=  timeCost;
 			if(timeCost > connectTimeMax){
 				
 				connectTimeMax = timeCost;
 			}
 			
 			if((timeCost < connectTimeMin)||(connectTimeMin == 0)){
 				
 				connectTimeMin = timeCost;
 			}
 			result1 = runSocketTest(link);
 		} else {
 			result1 = false;
 			connectFailCount ++;
 		}
        
        // closeSocket is called even when link is null, so every attempt adds one close outcome: 5
        // attempts per cycle over 5 cycles give 25 in total.
        result2 = connector.closeSocket(link);
        
        if(result2){
        	
        	closeSuccessCount++;
        } else {
        	
        	closeFailCount++;
        }
        
        return result1&&result2;
 	}
 	
 	/**
 	 * Makes up to five exchanges on one socket and stops at the first failure; it returns the last
 	 * exchange's result, so it is true only if all five pass.
 	 */
 	private boolean runSocketTest(Socket sock){
 		
 		boolean result = false;
 		for(int i=0; i<5; i++){
 			
 			result = sendAndReceive(sock);
 			
 			if(!result){
 				break;
 			}
 		}
 		
 		return result;
 	}
 	/**
 	 * Sends the array from FileUtils.newFilledBytes(1, 1), then reads into a one-byte buffer with
 	 * a 20000 ms limit; the exchange succeeds only if receiveMsg returns exactly 1.
 	 */
 	private boolean sendAndReceive(Socket sock){
 		
 		boolean result1 = true, result2 = true;
 		byte buf[] = new byte[1];
 		
 		// step 1: send msg to remote server
        result1 = connector.sendMsg(sock, FileUtils.newFilledBytes(1, 1));
        
        if(result1) {
        	sendSuccessCount++;
        	
        	// step 2: receive reply from server
	        int temp = connector.receiveMsg(sock, buf, 1, 20000);
	        // Receive counters change only after a successful send, so the receive totals can be
	        // lower than the send totals.
	        if(temp == 1){
	        	
	        	receiveSuccessCount++;
	        } else {
	        	receiveFailCount++;
	        }
	        if(temp != 1){
	        	result2 = false;
	        }
        } else {
        	sendFailCount++;
        	// After a failed send, result2 takes the same false value, and the receive step is
        	// skipped.
        	result2 = result1;
        }
        
		return result1&&result2;
 	}
}
