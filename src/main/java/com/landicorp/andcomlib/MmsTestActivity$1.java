/*
 * Handles clicks on the send-SMS button by routing them through the no-double-click aspect.
 * onClick builds a join point, packs itself, the view and that point into a closure, and hands the
 * closure to the aspect. The aspect then decides whether onClickBody runs. The static join-point
 * descriptor is built once when the class loads, before any click can arrive.
 */
package com.landicorp.andcomlib;

import android.util.Log;
import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MmsTestActivity$1 implements View.OnClickListener
{
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final MmsTestActivity activity;

  static
  {
    ajc$preClinit();
  }

  private static void ajc$preClinit()
  {
    Factory localFactory = new Factory("MmsTestActivity.java", MmsTestActivity$1.class);
    // Describes onClick as a method-execution join point whose signature takes one View and
    // returns void.
    ajc$tjp_0 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "onClick", "com.landicorp.andcomlib.MmsTestActivity$1", "android.view.View", "arg0", "", "void"), 48);
  }

  MmsTestActivity$1(MmsTestActivity paramMmsTestActivity)
  {
    this.activity = paramMmsTestActivity;
  }

  static final void onClickBody(MmsTestActivity$1 param1, View paramView, JoinPoint paramJoinPoint)
  {
    Log.i("landi_tag_gpsTestActivity", "sendSMS");
    // Uses the sender that MmsTestActivity creates in onCreate, and sends fixed text to a fixed
    // number on the clicking thread.
    param1.activity.smsSender.sendSms("10086", "hello");
  }

  // The click body runs through the no-double-click aspect.
  @Override
  public void onClick(View paramView)
  {
    try
    {
      JoinPoint localJoinPoint = Factory.makeJP(ajc$tjp_0, this, this, paramView);
      AspectNoDoubleClickUtil localAspectNoDoubleClickUtil = AspectNoDoubleClickUtil.aspectOf();
      Object[] arrayOfObject = { this, paramView, localJoinPoint };
      localAspectNoDoubleClickUtil.onClickListener(new MmsTestActivity$1$AjcClosure1(arrayOfObject).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable localThrowable)
    {
      throw rethrow$(localThrowable);
    }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow$(Throwable paramThrowable) throws T
  {
    throw (T) paramThrowable;
  }
}
