/*
 * Wraps the SMS button's click body as an AspectJ around-closure, so the no-double-click advice
 * can run it later through run.
 */
package com.landicorp.andcomlib;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MmsTestActivity$1$AjcClosure1 extends AroundClosure
{
  public MmsTestActivity$1$AjcClosure1(Object[] paramArrayOfObject)
  {
    super(paramArrayOfObject);
  }

  @Override
  public Object run(Object[] paramArrayOfObject)
  {
    Object[] arrayOfObject = this.state;
    // The state slots must match the order MmsTestActivity$1 packs them in: listener, clicked
    // view, then join point.
    MmsTestActivity$1.onClickBody((MmsTestActivity$1)arrayOfObject[0], (View)arrayOfObject[1], (JoinPoint)arrayOfObject[2]);
    return null;
  }
}
