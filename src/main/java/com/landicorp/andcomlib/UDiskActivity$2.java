/*
 * Click listener for the U-disk check button, passed through the no-double-click aspect. onClick
 * builds a join point, packs itself, the view and that point into a closure, and hands the closure
 * to the aspect, which may run onClickBody. The body reads mount state and mount paths from the
 * activity's two monitors and appends four log lines.
 */
package com.landicorp.andcomlib;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class UDiskActivity$2 implements View.OnClickListener
{
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final UDiskActivity activity;

  static
  {
    ajc$preClinit();
  }

  private static void ajc$preClinit()
  {
    Factory localFactory = new Factory("UDiskActivity.java", UDiskActivity$2.class);
    ajc$tjp_0 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "onClick", "com.landicorp.andcomlib.UDiskActivity$2", "android.view.View", "arg0", "", "void"), 57);
  }

  UDiskActivity$2(UDiskActivity paramUDiskActivity)
  {
    this.activity = paramUDiskActivity;
  }

  static final void onClickBody(UDiskActivity$2 param2, View paramView, JoinPoint paramJoinPoint)
  {
    // appendLog posts to the activity's Handler, so the four lines appear in this order once the
    // Handler's thread processes them.
    param2.activity.appendLog("is OTG mount: " + param2.activity.otgManager.isMounted());
    param2.activity.appendLog("is Udisk mount: " + param2.activity.udiskManager.isMounted());
    param2.activity.appendLog("this OTG path : " + param2.activity.otgManager.getMountedPath());
    param2.activity.appendLog("this UDisk path : " + param2.activity.udiskManager.getMountedPath());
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
      // Throwables from the advice are passed on unchanged through rethrow$.
      localAspectNoDoubleClickUtil.onClickListener(new UDiskActivity$2$AjcClosure1(arrayOfObject).linkClosureAndJoinPoint(69648));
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
