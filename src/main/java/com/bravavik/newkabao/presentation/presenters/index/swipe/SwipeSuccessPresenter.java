/*
 * Composes a picture from a NestedScrollView and uploads a sign photo given merid and a URL;
 * compositeSuc hands the view a photo URL.
 */
package com.bravavik.newkabao.presentation.presenters.index.swipe;

import android.support.v4.widget.NestedScrollView;

import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface SwipeSuccessPresenter extends BasePresenter {

    void toCompositePicture(NestedScrollView nestedScrollView);

    void uploadSignPhoto(String merid, String url);

    interface View extends BaseView {

        void compositeSuc(String photoUrl);

    }
}
