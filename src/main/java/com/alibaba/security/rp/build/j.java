/*
 * Click listener woven to go through a double-click aspect: onClick builds a join point, packs
 * this listener, the view and that join point into a closure, and hands it to the aspect, which
 * may run the closure to reach onClick_aroundBody0 and so call the activity's a method.
 */
package com.alibaba.security.rp.build;

import android.view.View;

import com.alibaba.security.rp.activity.RPTakePhotoActivity;
import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class j implements View.OnClickListener {

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    public final RPTakePhotoActivity a;

    public j(RPTakePhotoActivity activity) {
        this.a = activity;
    }

    static final void onClick_aroundBody0(j listener, View view, JoinPoint joinPoint) {
        listener.a.a();
    }

    @Override
    public void onClick(View view) {
        try {
            // The join point records this listener as both this and target, and the clicked view
            // as its only argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            // The double-click aspect decides whether the original click body runs.
            AspectNoDoubleClickUtil.aspectOf().onClickListener(
                    new j$AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Checked throwables from the aspect pass through unwrapped, with no checked exception
            // declared on onClick.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Built once when the class loads, so the static part exists before any click uses it.
        Factory factory = new Factory("RPTakePhotoActivity.java", j.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.alibaba.security.rp.build.j", "android.view.View", "arg0", "", "void"),
                0);
    }
}
