/*
 * Handles clicks on the send-MMS button through the no-double-click aspect, in the same way as the
 * SMS listener. The difference is that a permitted click body starts a new thread for the send
 * instead of sending on the calling thread. The join-point descriptor is set once in the static
 * initializer, before any click.
 */
package com.landicorp.andcomlib;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MmsTestActivity$2 implements View.OnClickListener
{
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final MmsTestActivity activity;

  static
  {
    ajc$preClinit();
  }

  private static void ajc$preClinit()
  {
    Factory localFactory = new Factory("MmsTestActivity.java", MmsTestActivity$2.class);
    ajc$tjp_0 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "onClick", "com.landicorp.andcomlib.MmsTestActivity$2", "android.view.View", "arg0", "", "void"), 55);
  }

  MmsTestActivity$2(MmsTestActivity paramMmsTestActivity)
  {
    this.activity = paramMmsTestActivity;
  }

  static final void onClickBody(MmsTestActivity$2 param2, View paramView, JoinPoint paramJoinPoint)
  {
    // The send runs in MmsTestActivity$2$1, off the click's thread, and each permitted click
    // starts its own new thread.
    new MmsTestActivity$2$1(param2).start();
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
      // If the aspect's advice throws, the catch below passes the throwable on unchanged through
      // rethrow$.
      localAspectNoDoubleClickUtil.onClickListener(new MmsTestActivity$2$AjcClosure1(arrayOfObject).linkClosureAndJoinPoint(69648));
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
