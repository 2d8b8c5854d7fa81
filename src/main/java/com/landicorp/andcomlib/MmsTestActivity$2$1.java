/*
 * Background thread that asks the activity's sender to send a multimedia message with a fixed
 * recipient, file URI and subject, then logs the returned result.
 */
package com.landicorp.andcomlib;

import android.util.Log;

class MmsTestActivity$2$1 extends Thread
{
  final MmsTestActivity$2 listener;

  MmsTestActivity$2$1(MmsTestActivity$2 param2)
  {
    this.listener = param2;
  }

  @Override
  public void run()
  {
    super.run();
    Log.i("landi_tag_gpsTestActivity", "sendMMS:" + this.listener.activity.smsSender.sendMms("13000000000", "file://mnt/sdcard//readCharacteristicNotification.jpg", "彩信测试"));
  }
}
