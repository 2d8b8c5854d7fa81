// Stand-in for the reader vendor's audio-jack parameter bean (com.landicorp.robert.comm.setting).
package com.landicorp.robert.comm.setting;

public class AudioCommParam {
    private int wave;
    private short sendBaud;
    private float sendVolume;
    private short recvBaud;
    private short voltage;
    private int audioSource;
    private short frameLength;
    private int playSampleFrequency;
    private int recordSampleFrequency;

    public int XCP_getWave() { return wave; }
    public void XCP_setWave(int v) { wave = v; }
    public short XCP_getSendBaud() { return sendBaud; }
    public void XCP_setSendBaud(short v) { sendBaud = v; }
    public float XCP_getSendVolume() { return sendVolume; }
    public void XCP_setSendVolume(float v) { sendVolume = v; }
    public short XCP_getRecvBaud() { return recvBaud; }
    public void XCP_setRecvBaud(short v) { recvBaud = v; }
    public short XCP_getVoltage() { return voltage; }
    public void XCP_setVoltage(short v) { voltage = v; }
    public int XCP_getAudioSource() { return audioSource; }
    public void XCP_setAudioSource(int v) { audioSource = v; }
    public short XCP_getFrameLength() { return frameLength; }
    public void XCP_setFrameLength(short v) { frameLength = v; }
    public int XCP_getPlaySampleFrequency() { return playSampleFrequency; }
    public void XCP_setPlaySampleFrequency(int v) { playSampleFrequency = v; }
    public int XCP_getRecordSampleFrequency() { return recordSampleFrequency; }
    public void XCP_setRecordSampleFrequency(int v) { recordSampleFrequency = v; }
}
