/*
 * Wraps TestActivity's button click body as an AspectJ around-closure, so the no-double-click
 * advice can run it through run.
 */
package com.landicorp.andcomlib;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TestActivity$1$AjcClosure1 extends AroundClosure
{
  public TestActivity$1$AjcClosure1(Object[] paramArrayOfObject)
  {
    super(paramArrayOfObject);
  }

  @Override
  public Object run(Object[] paramArrayOfObject)
  {
    Object[] arrayOfObject = this.state;
    // The state slots must match the order TestActivity$1 packs them in: listener, view, then join
    // point.
    TestActivity$1.onClickBody((TestActivity$1)arrayOfObject[0], (View)arrayOfObject[1], (JoinPoint)arrayOfObject[2]);
    return null;
  }
}
