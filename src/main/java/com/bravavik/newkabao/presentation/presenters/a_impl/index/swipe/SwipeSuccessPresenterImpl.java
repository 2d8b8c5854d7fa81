/*
 * Renders the whole receipt shown in a NestedScrollView into one bitmap, writes it as a JPEG on a
 * background thread and reports the file name to the view. uploadSignPhoto sends a receipt image
 * to the server afterwards. Both operations do their slow work on the RxJava io scheduler and
 * deliver results on the Android main thread. Each keeps its subscription in the inherited
 * disposable field and registers it with addDisposable. Failures hide the progress indicator and
 * show an error message.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;

import com.zenmeno.photolib.BitmapUtil;
import com.bravavik.newkabao.domain.cmd.TranCmd;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.swipe.SwipeSuccessPresenter;
import com.bravavik.newkabao.view.ui.Config;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 交易成功：把签购单页面合成一张图片保存，再上传
 */
public class SwipeSuccessPresenterImpl extends BasePresenterImpl<SwipeSuccessPresenter.View> implements SwipeSuccessPresenter {

    public SwipeSuccessPresenterImpl(SwipeSuccessPresenter.View view) {
        super(view);
    }

    @Override
    public void toCompositePicture(NestedScrollView nestedScrollView) {
        //整个滚动内容的高度
        int height = 0;
        // Summing the child heights gives the full scrolled content height, not just the visible
        // window: a 1080-pixel-tall child inside a 600-pixel viewport yields a bitmap 1080 pixels
        // tall.
        for (int i = 0; i < nestedScrollView.getChildCount(); i++) {
            height += nestedScrollView.getChildAt(i).getHeight();
        }
        // Math.max(1, ...) keeps both sizes at least 1, because Bitmap.createBitmap rejects zero
        // sizes, which occur before the view is laid out. RGB_565 has no alpha channel, so the
        // canvas is filled white before drawing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, nestedScrollView.getWidth()), Math.max(1, height), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Drawing happens on the calling thread, which must be the main thread because it touches
        // the view; only the file write moves to the io scheduler.
        nestedScrollView.draw(canvas);
        //文件名含 signImage，上传时作为 signImage 字段
        String photoName = "signImage" + System.currentTimeMillis() + ".jpg";
        // The boolean from saveBitmap picks the branch. True passes only the file name, not the
        // directory, to compositeSuc. False and a thrown exception both end in the same
        // save-failed message.
        disposable = Observable.fromCallable(() -> BitmapUtil.saveBitmap(bitmap, Config.PHOTO_PATH_SIGN, photoName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saved -> {
                    if (saved) {
                        getView().compositeSuc(photoName);
                    } else {
                        getView().hideProgress();
                        getView().showError("签购单保存失败");
                    }
                }, e -> {
                    getView().hideProgress();
                    getView().showError("签购单保存失败");
                });
        addDisposable(disposable);
    }

    @Override
    public void uploadSignPhoto(String merid, String url) {
        // A successful upload only hides the progress; the result model is not inspected.
        disposable = TranCmd.uploadTranImg(merid, url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultModel -> getView().hideProgress(), e -> {
                    getView().hideProgress();
                    getView().showError(getErrorMessage(e));
                });
        addDisposable(disposable);
    }
}
