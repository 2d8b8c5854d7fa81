/*
 * Click listener for TestActivity's button that passes each click through the no-double-click
 * aspect. onClick builds a join point, wraps itself, the view and that point in a closure, and
 * lets the aspect decide whether onClickBody runs. The join-point descriptor is created once when
 * the class loads.
 */
package com.landicorp.andcomlib;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TestActivity$1 implements View.OnClickListener
{
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final TestActivity activity;

  static
  {
    ajc$preClinit();
  }

  private static void ajc$preClinit()
  {
    Factory localFactory = new Factory("TestActivity.java", TestActivity$1.class);
    // Describes onClick as a method-execution join point whose signature takes one View and
    // returns void.
    ajc$tjp_0 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "onClick", "com.landicorp.andcomlib.TestActivity$1", "android.view.View", "arg0", "", "void"), 63);
  }

  TestActivity$1(TestActivity paramTestActivity)
  {
    this.activity = paramTestActivity;
  }

  static final void onClickBody(TestActivity$1 param1, View paramView, JoinPoint paramJoinPoint)
  {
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
      // The array order of listener, view, then join point must match the casts in
      // TestActivity$1$AjcClosure1.run.
      localAspectNoDoubleClickUtil.onClickListener(new TestActivity$1$AjcClosure1(arrayOfObject).linkClosureAndJoinPoint(69648));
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
