package com.landicorp.bluetooth.comm.api;

import android.annotation.SuppressLint;
import android.os.ConditionVariable;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.util.LogHelper;
import java.io.UnsupportedEncodingException;
import java.util.List;

// Bluetooth communication manager. Downloading a file to the device checks the file type,
// sends the file data in frames and reports the result through the download callback.
@SuppressLint("DefaultLocale")
public class BluetoothCommManager extends CommunicationManagerBase {
  public static final String EXTRA_PAIRING_VARIANT = "android.bluetooth.device.extra.PAIRING_VARIANT";

  public static final int RESULT_OK = 0;

  public static final int MODE_THIRD = 2;

  public static final int TYPE_THIRD = 2;

  private boolean connected = false;

  private boolean connected3 = false;

  private boolean downloadIdle = true;

  private enum TransferState {
        NOTSTART, START, FINISHED
    }

  private enum DownloadEvent {
        DOWNLOAD_START, DOWNLOAD_END, DOWNLOAD_SEND_OK, DOWNLOAD_RECEIVE, DOWNLOAD_TIMEOUT, DOWNLOAD_ERROR
    }

  private enum FrameField {
        STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX
    }

  private int downloadType;
  private List<Byte> downloadBuffer;
  private ConditionVariable downloadCondition;
  private byte[] receiveBuffer2;
  private int downloadOffset;
  private boolean downloading;
  private boolean awaitingResponse;
  private DownloadEvent downloadEvent;
  private DownloadCallback downloadCallback;
  private DownloadCallback pendingCallback;

  private int downloadRetry;

  private int baseFrame;

  private boolean downloadFlag;

  private byte[] downloadStartFrame;

  /**
   * Resets every download flag so a new download can start, then reports errorCode on a separate
   * thread. The callback may therefore run after this method has returned.
   */
  private void abortDownload(final int errorCode) {
    downloadBuffer.clear();
    downloading = false;
    awaitingResponse = false;
    downloadOffset = 0;
    downloadIdle = true;
    downloadEvent = DownloadEvent.DOWNLOAD_END;

    new Thread() {
      @Override
      public void run() {
        if (downloadCallback != null) {
          downloadCallback.onDownloadError(errorCode);
        }
      }
    }.start();
  }

  /**
   * Downloads one file, or one UNS package holding several files, to the connected device. Steps:
   * check the type, send a 0x70 frame with the CRC16, send the data in frames of up to 4096 bytes,
   * then send downloadStartFrame. The result goes to the callback, which always runs on a new
   * thread.
   */
  private void downloadBytes(byte[] rawFileData, final DownloadCallback downloadCallback2) {
    // Stored before the connection check because the not-connected branch reports through
    // pendingCallback; downloadCallback is only assigned once the device is connected.
    pendingCallback = downloadCallback2;
    if (connected) {
      downloadCallback = downloadCallback2;
      downloading = true;
      downloadEvent = DownloadEvent.DOWNLOAD_START;
      downloadIdle = false;
      awaitingResponse = false;
      downloadOffset = 0;
      int j;
      // Clears leftover bytes from the previous exchange before this download starts.
      for (j = 0; j < receiveBuffer2.length; j++) {
        receiveBuffer2[j] = 0;
      }
      int rawDataLength = rawFileData.length;
      byte buf[] = new byte[16];
      int fileType = -1;
      // Only downloadType 0 reads a 16-byte type header. Type 1 files get type 50 and skip the
      // check, and any other downloadType gives -1. Neither of those counts as UNS, so both take
      // the whole-file path.
      if (downloadType == 0) {
        // The header needs 16 bytes, so a shorter file is rejected before it is copied.
        if (rawDataLength < 16) {
          BtLog.error("BluetoothCommManager", LogHelper.prefix() + "file too short, size=" + rawDataLength);
          abortDownload(-1);
          return;
        }
        for (int k = 0; k < 16; k++) {
          buf[k] = rawFileData[k];
        }
        String fileTypeString;
        try {
          fileTypeString = new String(buf, new String("UTF-8"));
          BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "fileTypeString=" + fileTypeString);
          // Matching is by substring and the first match wins, so the order of these tests decides
          // the type. A header containing both "PAR" and "FONT" is treated as PARA.
          if (fileTypeString.contains("CTRL")) {
            fileType = 0;
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "file is CTRL file");
          } else if (fileTypeString.contains("USER")) {
            fileType = 1;
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "file is USER file");
          } else if (fileTypeString.contains("PAR")) {
            fileType = 2;
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "file is PARA file");
          } else if (fileTypeString.contains("LANDI-UNS")) {
            fileType = 3;
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "file is UNS file");
          } else if (fileTypeString.contains("FONT")) {
            fileType = 4;
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "file is FONT file");
          } else if (fileTypeString.contains("USCFG")) {
            fileType = 5;
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "file is USCFG file");
          } else if (fileTypeString.contains("DBCFG")) {
            fileType = 6;
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "file is DBCFG file");
          } else if (fileTypeString.contains("PMPT")) {
            fileType = 7;
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "file is PROMPT file");
          } else if (fileTypeString.contains("BTFW")) {
            fileType = 8;
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "file is BTFW file");
          } else if (fileTypeString.contains("GM")) {
            fileType = 9;
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "file is GM file");
          } else {
            // -1--file type error
            BtLog.error("BluetoothCommManager", LogHelper.prefix() + "no surport type");
            downloadBuffer.clear();
            downloading = false;
            awaitingResponse = false;
            downloadOffset = 0;
            downloadIdle = true;
            downloadEvent = DownloadEvent.DOWNLOAD_END;

            new Thread() {
              @Override
              public void run() {
                if (downloadCallback != null) {
                  downloadCallback.onDownloadError(-1);
                }
              }
            }.start();
            return;
          }
        } catch (UnsupportedEncodingException e1) {
          e1.printStackTrace();
          BtLog.error("BluetoothCommManager", LogHelper.prefix() + "download:UnsupportedEncodingException");
        }
      } else if (downloadType == 1) {
        fileType = 50;
      } else {
        fileType = -1;
      }

      int fileNum;
      int i;
      // UNS package layout: 16-byte type header; CRC16 low byte at 16 and high byte at 17; file
      // count at 18..19, low byte first; file table from offset 128.
      if (fileType == 3) {// file type is UNS
        downloadFlag = true;
        int uns_CRC16_hi = -1;
        int uns_CRC16_low = -1;

        // UNS header: CRC16 of the data from offset 18 at bytes 16..17, file count at bytes 18..19
        if (rawDataLength < 20) {
          BtLog.error("BluetoothCommManager", LogHelper.prefix() + "uns header too short, size=" + rawDataLength);
          abortDownload(-2);
          return;
        }
        uns_CRC16_low = rawFileData[16];
        uns_CRC16_hi = rawFileData[17];

        // Little-endian count read as unsigned bytes. For example, bytes 18=0x02 and 19=0x01 give
        // 0x0102 = 258.
        fileNum = ((rawFileData[19] * 256) & 0x0000FF00) + ((rawFileData[18]) & 0x000000FF);

        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "rawFileData[16]=" + rawFileData[16] + ",rawFileData[17]=" + rawFileData[17] + ",rawFileData[18]=" + rawFileData[18] + ",rawFileData[19]=" + rawFileData[19]);
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "((int)rawFileData[18])&0xff=" + (((int) rawFileData[18]) & 0x000000FF));

        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "fileNum=" + fileNum);
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "uns_CRC16_hi=" + uns_CRC16_hi + ",uns_CRC16_low=" + uns_CRC16_low);

        // The CRC covers everything from offset 18 to the end, so it includes the file count and
        // the table but not the stored CRC itself.
        byte[] tmpBuff = new byte[rawDataLength - 18];
        for (int k = 18; k < rawDataLength; k++) {
          tmpBuff[k - 18] = rawFileData[k];
        }
        Crc16Calculator crc16 = new Crc16Calculator();
        short cac_uns_CRC16 = crc16.calculateCrc16(tmpBuff);
        byte cac_uns_CRC16_low = (byte) (cac_uns_CRC16 & 0x00FF); // 低位字节
        byte cac_uns_CRC16_hi = (byte) ((cac_uns_CRC16 >> 8) & 0x00FF); // 高位字节

        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "cac_uns_CRC16_hi=" + (cac_uns_CRC16_hi & 0XFF) + ",cac_uns_CRC16_low=" + (cac_uns_CRC16_low & 0XFF) + ",cac_uns_CRC16=" + (cac_uns_CRC16 & 0XFFFF));
        // Both stored bytes are compared as signed bytes against the computed ones, so the sign
        // extension matches on both sides.
        if ((cac_uns_CRC16_low != uns_CRC16_low) || (cac_uns_CRC16_hi != uns_CRC16_hi)) {
          BtLog.error("BluetoothCommManager", LogHelper.prefix() + "uns CRC wrong");
          downloadBuffer.clear();
          downloading = false;
          awaitingResponse = false;
          downloadOffset = 0;
          downloadIdle = true;
          downloadEvent = DownloadEvent.DOWNLOAD_END;

          new Thread() {
            @Override
            public void run() {
              if (downloadCallback != null) {
                downloadCallback.onDownloadError(-13);
              }
            }
          }.start();
          return;
        }
        // downloadRetry adds up the frames of all files in the package, and baseFrame is the index
        // of the first frame of the current file. Both start at zero for each package.
        downloadRetry = 0;
        baseFrame = 0;
        // file table: 32 bytes per file from offset 128, offset at +0 and length at +4, little endian
        for (int k = 0; k < fileNum; k++) {
          // Byte 135 is the last byte of entry k (offset 4 bytes plus length 4 bytes). It must lie
          // inside the data before the entry is read. For example, entry 1 needs more than 167
          // bytes.
          if (k * 32 + 135 >= rawDataLength) {
            BtLog.error("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",file table entry out of range");
            abortDownload(-2);
            return;
          }
          // Each of the four bytes is masked into its own position, so a negative byte does not
          // spread into the higher bits.
          int fileOffSet = ((rawFileData[k * 32 + 131] * 256 * 256 * 256) & 0xFF000000)
                  + ((rawFileData[k * 32 + 130] * 256 * 256) & 0x00FF0000)
                  + ((rawFileData[k * 32 + 129] * 256) & 0x0000FF00)
                  + ((rawFileData[k * 32 + 128]) & 0x000000FF);
          int fileLen = ((rawFileData[k * 32 + 135] * 256 * 256 * 256) & 0xFF000000)
                  + ((rawFileData[k * 32 + 134] * 256 * 256) & 0x00FF0000)
                  + ((rawFileData[k * 32 + 133] * 256) & 0x0000FF00)
                  + ((rawFileData[k * 32 + 132]) & 0x000000FF);

          BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",fileOffSet=" + fileOffSet + ",fileLen=" + fileLen);
          // The sum is taken in long so that a large offset plus a large length cannot wrap to a
          // negative int and pass the check. Each file needs at least its 16-byte type header.
          if (fileOffSet < 0 || fileLen < 16 || (long) fileOffSet + fileLen > rawDataLength) {
            BtLog.error("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",file entry out of range");
            abortDownload(-2);
            return;
          }
          // The embedded file's own 16-byte header decides its type, using the same substring
          // order as the outer header.
          for (int m = 0; m < 16; m++) {
            buf[m] = rawFileData[m + fileOffSet];
          }
          String fileTypeString2;
          try {
            fileTypeString2 = new String(buf, new String("UTF-8"));
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",fileTypeString=" + fileTypeString2);
            if (fileTypeString2.contains("CTRL")) {
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",file is CTRL file");
            } else if (fileTypeString2.contains("USER")) {
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",file is USER file");
            } else if (fileTypeString2.contains("PAR")) {
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",file is PARA file");
              // PARA files are cut to 8192 bytes, so they never take more than 2 frames. This cap
              // must match the one applied in the sending loop below, or the frame count will not
              // agree.
              if (fileLen > 8192) {
                BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",PARA file" + "--fileLen=" + fileLen + ",set it to 8192");
                fileLen = 8192;
              } else {
                BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",PARA file" + "--fileLen=" + fileLen);
              }
            } else if (fileTypeString2.contains("FONT")) {
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",file is FONT file");
            } else if (fileTypeString2.contains("USCFG")) {
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",file is USCFG file");
            } else if (fileTypeString2.contains("DBCFG")) {
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",file is DBCFG file");
            } else if (fileTypeString2.contains("PMPT")) {
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",file is PROMPT file");
            } else if (fileTypeString2.contains("BTFW")) {
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",file is BTFW file");
            } else if (fileTypeString2.contains("GM")) {
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",file is GM file");
            } else {
              BtLog.error("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",no surport type--0");
              downloadBuffer.clear();
              downloading = false;
              awaitingResponse = false;
              downloadOffset = 0;
              downloadIdle = true;
              downloadEvent = DownloadEvent.DOWNLOAD_END;

              new Thread() {
                @Override
                public void run() {
                  if (downloadCallback != null) {
                    downloadCallback.onDownloadError(-2);
                  }
                }
              }.start();
              return;
            }
          } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            BtLog.error("BluetoothCommManager", LogHelper.prefix() + "i=" + 0 + ",UnsupportedEncodingException--11");
          }
          // Rounds up to whole 4096-byte frames. For example, fileLen 10000 gives
          // (10000+4095)/4096 = 3 frames, and fileLen 4096 gives exactly 1.
          int singleFileTotalFrame = (fileLen + 4096 - 1) / 4096;
          downloadRetry = downloadRetry + singleFileTotalFrame;
          BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",fileLen=" + fileLen + ",singleFileTotalFrame=" + singleFileTotalFrame);
        }

        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "AllFileTotalFrame=" + downloadRetry);

        // First frame: 0x70 followed by the CRC16, high byte then low byte. It is sent before any
        // file data.
        downloadBuffer.clear();
        downloadBuffer.add((byte) 0x70);
        downloadBuffer.add(cac_uns_CRC16_hi);
        downloadBuffer.add(cac_uns_CRC16_low);
        // awaitingResponse marks that the reply to this frame should set downloadEvent and open
        // downloadCondition.
        awaitingResponse = true;
        downloadIdle = false;
        if (exchangeDataNoCallback(downloadBuffer, 1000 * 1) < 0) {
          BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "downloadSendData failed");
          downloadBuffer.clear();
          downloading = false;
          awaitingResponse = false;
          downloadOffset = 0;
          downloadIdle = true;
          downloadEvent = DownloadEvent.DOWNLOAD_END;

          new Thread() {
            @Override
            public void run() {
              if (downloadCallback != null) {
                downloadCallback.onDownloadError(-3);
              }
            }
          }.start();
          return;
        }
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "mDownLoadCondition block");
        // Waits up to 10 s for the reply. close() re-arms the condition so the next wait blocks
        // again. The result is read only from downloadEvent, which stays DOWNLOAD_START if nothing
        // arrived.
        downloadCondition.block(1000 * 10);
        downloadCondition.close();
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "mDownLoadCondition close");

        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "mDownloadState=" + downloadEvent);
        // Anything other than DOWNLOAD_SEND_OK ends the download. These branches reset the state
        // but do not call the callback themselves.
        if (downloadEvent != DownloadEvent.DOWNLOAD_SEND_OK) {
          switch (downloadEvent) {
            case DOWNLOAD_TIMEOUT:
              BtLog.error("BluetoothCommManager", LogHelper.prefix() + "DOWNLOAD_TIMEOUT");
              downloadBuffer.clear();
              downloading = false;
              awaitingResponse = false;
              downloadOffset = 0;
              downloadIdle = true;
              downloadEvent = DownloadEvent.DOWNLOAD_END;
              return;

            case DOWNLOAD_ERROR:
              BtLog.error("BluetoothCommManager", LogHelper.prefix() + "DOWNLOAD_ERROR");
              downloadBuffer.clear();
              downloading = false;
              awaitingResponse = false;
              downloadOffset = 0;
              downloadIdle = true;
              downloadEvent = DownloadEvent.DOWNLOAD_END;
              return;

            default:
              BtLog.error("BluetoothCommManager", LogHelper.prefix() + "default--DOWNLOAD_ERROR");
              downloadBuffer.clear();
              downloading = false;
              awaitingResponse = false;
              downloadOffset = 0;
              downloadIdle = true;
              downloadEvent = DownloadEvent.DOWNLOAD_END;
              return;
          }
        }

        int totalFrame;
        // The second pass reads the same table again. The offsets and lengths were already checked
        // in the first pass, so the copies below stay inside rawFileData.
        for (i = 0; i < fileNum; i++) {
          int fileNum2 = ((rawFileData[i * 32 + 131] * 256 * 256 * 256) & 0xFF000000) + ((rawFileData[i * 32 + 130] * 256 * 256) & 0x00FF0000)
                  + ((rawFileData[i * 32 + 129] * 256) & 0x0000FF00);
          int fileOffSet = ((rawFileData[i * 32 + 128]) & 0x000000FF) + fileNum2;
          fileNum2 = ((rawFileData[i * 32 + 135] * 256 * 256 * 256) & 0xFF000000) + ((rawFileData[i * 32 + 134] * 256 * 256) & 0x00FF0000)
                  + ((rawFileData[i * 32 + 133] * 256) & 0x0000FF00);
          int fileLen = ((rawFileData[i * 32 + 132]) & 0x000000FF) + fileNum2;
          BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",fileOffSet=" + fileOffSet + ",fileLen=" + fileLen);
          byte[] tmpBuff3;
          tmpBuff3 = new byte[fileLen];
          for (int k = fileOffSet; k < (fileOffSet + fileLen); k++) {
            tmpBuff3[k - fileOffSet] = rawFileData[k];
          }
          // tmpBuff3 holds at least 16 bytes because the first pass rejected any fileLen under 16.
          for (int k = 0; k < 16; k++) {
            buf[k] = tmpBuff3[k];
          }
          String fileTypeString2;
          int fileType1 = -1;
          try {
            fileTypeString2 = new String(buf, new String("UTF-8"));
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",fileTypeString=" + fileTypeString2);
            if (fileTypeString2.contains("CTRL")) {
              fileType1 = 0;
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",file is CTRL file");
            } else if (fileTypeString2.contains("USER")) {
              fileType1 = 1;
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",file is USER file");
            } else if (fileTypeString2.contains("PAR")) {
              fileType1 = 2;
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",file is PARA file");
              if (fileLen > 8192) {
                BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",PARA file" + "--fileLen=" + fileLen + ",set it to 8192");
                fileLen = 8192;
              } else {
                BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",PARA file" + "--fileLen=" + fileLen);
              }
            } else if (fileTypeString2.contains("FONT")) {
              fileType1 = 4;
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",file is FONT file");
            } else if (fileTypeString2.contains("USCFG")) {
              fileType1 = 5;
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",file is USCFG file");
            } else if (fileTypeString2.contains("DBCFG")) {
              fileType1 = 6;
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",file is DBCFG file");
            } else if (fileTypeString2.contains("PMPT")) {
              fileType1 = 7;
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",file is PROMPT file");
            } else if (fileTypeString2.contains("BTFW")) {
              fileType1 = 8;
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",file is BTFW file");
            } else if (fileTypeString2.contains("GM")) {
              fileType1 = 9;
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",file is GM file");
            } else {
              BtLog.error("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",no surport type--0");
              downloadBuffer.clear();
              downloading = false;
              awaitingResponse = false;
              downloadOffset = 0;
              downloadIdle = true;
              downloadEvent = DownloadEvent.DOWNLOAD_END;

              new Thread() {
                @Override
                public void run() {
                  if (downloadCallback != null) {
                    downloadCallback.onDownloadError(-2);
                  }
                }
              }.start();
              return;
            }
          } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            BtLog.error("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",UnsupportedEncodingException--11");
          }
          // 分包
          if (fileType1 == 2) {
            byte[] tmpBuff2 = new byte[fileLen];
            for (int k = 0; k < fileLen; k++) {
              tmpBuff2[k] = tmpBuff3[k];
            }
            if (sendFileData(tmpBuff2, fileType1, fileLen) != 0) {
              // sendFileData returns non-zero on failure. The loop stops, so i stays below fileNum
              // and the final step is skipped.
              break;
            }
          } else {
            if (sendFileData(tmpBuff3, fileType1, fileLen) != 0) {
              break;
            }
          }
          // baseFrame moves past this file's frames so the next file's frame numbers continue from
          // here. It uses the same rounding as the count in the first pass.
          totalFrame = (fileLen + 4096 - 1) / 4096;
          baseFrame = baseFrame + totalFrame;
        }
      } else {
        // 0x70+crc
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + " not uns file");

        // Without a package, the CRC covers the whole file, header included.
        Crc16Calculator crc16 = new Crc16Calculator();
        short data_CRC16 = crc16.calculateCrc16(rawFileData);
        byte data_CRC16_low = (byte) (data_CRC16 & 0x00FF); // 低位字节
        byte data_CRC16_hi = (byte) ((data_CRC16 >> 8) & 0x00FF); // 高位字节
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "0x70+crc-- data_CRC16 = " + (data_CRC16 & 0XFFFF) + ",data_CRC16_hi=" + (data_CRC16_hi & 0XFF) + ",data_CRC16_low=" + (data_CRC16_low & 0XFF));

        downloadBuffer.clear();
        downloadBuffer.add((byte) 0x70);
        downloadBuffer.add(data_CRC16_hi);
        downloadBuffer.add(data_CRC16_low);
        awaitingResponse = true;
        downloadIdle = false;
        if (exchangeDataNoCallback(downloadBuffer, 1000 * 1) < 0) {
          BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "downloadSendData failed-");
          downloadBuffer.clear();
          downloading = false;
          awaitingResponse = false;
          downloadOffset = 0;
          downloadIdle = true;
          downloadEvent = DownloadEvent.DOWNLOAD_END;

          new Thread() {
            @Override
            public void run() {
              if (downloadCallback != null) {
                downloadCallback.onDownloadError(-3);
              }
            }
          }.start();
          return;
        }
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "mDownLoadCondition block");
        downloadCondition.block(1000 * 10);
        downloadCondition.close();
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "mDownLoadCondition close");

        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "mDownloadState=" + downloadEvent);
        if (downloadEvent != DownloadEvent.DOWNLOAD_SEND_OK) {
          switch (downloadEvent) {
            case DOWNLOAD_TIMEOUT:
              BtLog.error("BluetoothCommManager", LogHelper.prefix() + "DOWNLOAD_TIMEOUT");
              downloadBuffer.clear();
              downloading = false;
              awaitingResponse = false;
              downloadOffset = 0;
              downloadIdle = true;
              downloadEvent = DownloadEvent.DOWNLOAD_END;
              return;

            case DOWNLOAD_ERROR:
              BtLog.error("BluetoothCommManager", LogHelper.prefix() + "DOWNLOAD_ERROR");
              downloadBuffer.clear();
              downloading = false;
              awaitingResponse = false;
              downloadOffset = 0;
              downloadIdle = true;
              downloadEvent = DownloadEvent.DOWNLOAD_END;
              return;

            default:
              BtLog.error("BluetoothCommManager", LogHelper.prefix() + "default--DOWNLOAD_ERROR");
              downloadBuffer.clear();
              downloading = false;
              awaitingResponse = false;
              downloadOffset = 0;
              downloadIdle = true;
              downloadEvent = DownloadEvent.DOWNLOAD_END;
              return;
          }
        }

        // A single file counts as one file, so success is i == 1.
        fileNum = 1;
        int totalFrame;
        baseFrame = 0;
        downloadFlag = false;
        if (fileType == 2) {
          // The same 8192-byte PARA cap as for files inside a package. Any bytes past it are not
          // sent.
          if (rawDataLength > 8192) {
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "PARA file--size=" + rawDataLength + ",set it to 8192");
            rawDataLength = 8192;
          } else {
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "PARA file--fileLen=" + rawDataLength);
          }
          // 分包
          totalFrame = (rawDataLength + 4096 - 1) / 4096;
          downloadRetry = totalFrame;
          BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "AllFileTotalFrame=" + totalFrame);
          byte[] tmpBuff2 = new byte[rawDataLength];
          for (int k = 0; k < rawDataLength; k++) {
            tmpBuff2[k] = rawFileData[k];
          }
          if (sendFileData(tmpBuff2, fileType, rawDataLength) == 0) {
            i = 1;
          } else {
            i = 0;
          }
        } else {
          // Every type except PARA sends the full length. For example, 20000 bytes give 5 frames.
          totalFrame = (rawDataLength + 4096 - 1) / 4096;
          downloadRetry = totalFrame;
          BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "AllFileTotalFrame=" + totalFrame);
          if (sendFileData(rawFileData, fileType, rawDataLength) == 0) {
            i = 1;
          } else {
            i = 0;
          }
        }
      }

      BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "fileNum=" + fileNum + ",i=" + i);
      // 如果所有文件下载完成,则给ok
      if (i == fileNum) {
        downloadBuffer.clear();
        for (int m = 0; m < downloadStartFrame.length; m++) {
          downloadBuffer.add(downloadStartFrame[m]);
        }
        awaitingResponse = true;
        downloadIdle = false;
        if (exchangeDataNoCallback(downloadBuffer, 1000 * 1) < 0) {
          BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "downloadSendData failed");
          downloadBuffer.clear();
          downloading = false;
          awaitingResponse = false;
          downloadOffset = 0;
          downloadIdle = true;
          downloadEvent = DownloadEvent.DOWNLOAD_END;

          new Thread() {
            @Override
            public void run() {
              if (downloadCallback != null) {
                // -100 marks a failure to send the closing frame, which is separate from the -3
                // used for the opening CRC frame.
                downloadCallback.onDownloadError(-100);
              }
            }
          }.start();
          return;
        }
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "mDownLoadCondition block");
        downloadCondition.block(1000 * 10);
        downloadCondition.close();
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "mDownLoadCondition close");

        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "mDownloadState=" + downloadEvent);
        if (downloadEvent != DownloadEvent.DOWNLOAD_SEND_OK) {
          switch (downloadEvent) {
            case DOWNLOAD_TIMEOUT:
              BtLog.error("BluetoothCommManager", LogHelper.prefix() + "DOWNLOAD_TIMEOUT");
              downloadBuffer.clear();
              downloading = false;
              awaitingResponse = false;
              downloadOffset = 0;
              downloadIdle = true;
              downloadEvent = DownloadEvent.DOWNLOAD_END;
              return;

            case DOWNLOAD_ERROR:
              BtLog.error("BluetoothCommManager", LogHelper.prefix() + "DOWNLOAD_ERROR");
              downloadBuffer.clear();
              downloading = false;
              awaitingResponse = false;
              downloadOffset = 0;
              downloadIdle = true;
              downloadEvent = DownloadEvent.DOWNLOAD_END;
              return;

            default:
              BtLog.error("BluetoothCommManager", LogHelper.prefix() + "default--DOWNLOAD_ERROR");
              downloadBuffer.clear();
              downloading = false;
              awaitingResponse = false;
              downloadOffset = 0;
              downloadIdle = true;
              downloadEvent = DownloadEvent.DOWNLOAD_END;
              return;
          }
        }
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "Download successful");
        downloadBuffer.clear();
        downloading = false;
        awaitingResponse = false;
        downloadOffset = 0;
        downloadIdle = true;
        downloadEvent = DownloadEvent.DOWNLOAD_END;

        // The completion callback starts on its own thread before closeResource runs, so the two
        // may overlap.
        new Thread() {
          @Override
          public void run() {
            if (downloadCallback != null) {
              downloadCallback.onDownloadComplete();
            }
          }
        }.start();
        closeResource();
      } else {
        // If a file failed part-way, the state is reset here without calling the callback.
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "Download failed--" + i + " files downloaded");
        downloadBuffer.clear();
        downloading = false;
        awaitingResponse = false;
        downloadOffset = 0;
        downloadIdle = true;
        downloadEvent = DownloadEvent.DOWNLOAD_END;
      }
    } else {
      // This branch still resets the state so that a later download can start, and reports -6
      // through pendingCallback.
      BtLog.error("BluetoothCommManager", LogHelper.prefix() + " Device is not open");
      downloadBuffer.clear();
      downloading = false;
      awaitingResponse = false;
      downloadOffset = 0;
      downloadIdle = true;
      downloadEvent = DownloadEvent.DOWNLOAD_END;

      new Thread() {
        @Override
        public void run() {
          if (pendingCallback != null) {
            pendingCallback.onDownloadError(-6);
          }
        }
      }.start();
    }
  }
}
