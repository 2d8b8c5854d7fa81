/*
 * Captures a handwritten signature for a card payment and returns the saved image's file name to
 * the caller. doLoadData sets the window size and then builds the inner PaintView. PaintView keeps
 * every finished stroke in a cache bitmap, and the stroke still being drawn lives in a Path until
 * the finger lifts. Pressing OK runs a storage-permission check, saves the bitmap as a JPEG on a
 * worker thread, and on success returns the name under result code 101. A failed save, cancel, the
 * return button or a quick second back press all end the transaction through ActivityManagerUtil.
 */
package com.bravavik.newkabao.view.ui.index.swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenmeno.photolib.BitmapUtil;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.data.fun.Act1;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.PresenterConfig;
import com.bravavik.newkabao.utlis.AppUtil;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.ui.Config;
import com.bravavik.newkabao.view.utils.ActivityManagerUtil;
import com.bravavik.newkabao.view.utils.HintUtil;
import com.bravavik.newkabao.view.utils.PermissionUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SignActivity extends ActivityBase {
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.tablet_view)
    FrameLayout tabletView;
    /**
     * Drawing surface, created in doLoadData, so it is null before that runs.
     */
    PaintView signView;
    /**
     * Window attributes whose values PaintView.init reads to size its cache bitmap.
     */
    WindowManager.LayoutParams layoutParams;
    /**
     * Time of the last back press that only showed the warning toast. Zero means none yet, so the
     * first press always falls outside the two-second window.
     */
    private long firstTime = 0;

    @Override
    protected int getLayoutResId() {
        AppUtil.adaptScreen4HorizontalSlide(this, 400);
        return R.layout.activity_sign;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {

    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void doInitView() {
        // The launching Intent must carry extras; with none, getExtras() returns null and this
        // line throws. The amount string is shown exactly as passed in.
        String amount = getIntent().getExtras().getString("amount");
        tvAmount.setText("您本次消费：" + amount + "元");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void doLoadData() {
        // These values must be set before PaintView is built below, because its init() reads
        // layoutParams.width and height. Width takes the screen height and height takes the screen
        // width.
        layoutParams = getWindow().getAttributes();
        layoutParams.height = PresenterConfig.screenWidth;
        layoutParams.width = PresenterConfig.screenHeight;
        signView = new PaintView(this);
        tabletView.addView(signView);
        tabletView.requestFocus();
    }


    /**
     * The bitmap is saved only once write access is granted. Its name is the current time in
     * yyyy-MM-dd_HH-mm-ss form followed by signName.jpg, so two saves within the same second get
     * the same name.
     */
    private void checkWritePermission(Bitmap bitmap) {
        permissionUtil.setListener(new PermissionUtil.onPermissionGrantedListener() {
            @Override
            public void onGranted() {
                Date date = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                final String signNamePath = formatter.format(date) + "signName.jpg";
                // This callback runs on the worker thread started in saveSignPic, so setResult and
                // finish are called from that thread.
                saveSignPic(bitmap, signNamePath, res -> {
                    if (res) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("signNamePath", signNamePath);
                        intent.putExtras(bundle);
                        // SwipeBtConnectActivity checks for result code 101 together with request
                        // code 111 before it starts payment. Only the bare file name is sent; the
                        // caller adds the directory.
                        setResult(101, intent);
                        finish();
                    } else {
                        showError("签名失败");
                        // A failed save ends the whole transaction rather than letting the user
                        // sign again.
                        ActivityManagerUtil.finishAllWithOutHome();
                    }
                });
            }

            @Override
            public void onDenied() {
                HintUtil.showHint("请打开存储权限");
            }
        }, this);
        permissionUtil.writeTask();
    }


    @OnClick({R.id.bt_cancle, R.id.bt_reset, R.id.bt_ok, R.id.ib_return})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_return:
                showError("退出交易");
                ActivityManagerUtil.finishAllWithOutHome();
                break;
            case R.id.bt_cancle:
                showError("退出交易");
                ActivityManagerUtil.finishAllWithOutHome();
                break;
            case R.id.bt_reset:
                // A null bitmap means no stroke has been completed since start or since the last
                // reset, so there is nothing to clear.
                if (signView.getCachebBitmap() == null) {
                    showError("请签名");
                    break;
                }
                // clear() repaints the cache, and setFalse() makes getCachebBitmap return null
                // again, so OK is refused until a new stroke ends.
                signView.clear();
                signView.setFalse();
                break;
            case R.id.bt_ok:
                if (signView.getCachebBitmap() == null) {
                    showError("请签名");
                    break;
                }
                //保存
                Bitmap bitmap = signView.getCachebBitmap();
                if (bitmap == null) {
                    showError("生成签名文件失败");
                } else {
                    checkWritePermission(bitmap);
                }
                break;
        }
    }

    /**
     * Touch events build a Path, ACTION_UP commits it into cachebBitmap, and onDraw shows the
     * cache with the unfinished path on top.
     */
    public class PaintView extends View {

        private Paint paint;
        private Canvas cacheCanvas;
        private Bitmap cachebBitmap;
        private Path path;
        private float cur_x, cur_y;
        /**
         * Set by the first completed stroke and cleared only by setFalse. It decides whether the
         * cache bitmap is handed out.
         */
        private boolean isSigned = false;

        public PaintView(Context context) {
            super(context);
            init();
        }

        public Bitmap getCachebBitmap() {
            // Returns null until at least one stroke is committed, even though the bitmap exists
            // from init onward.
            return !isSigned ? null : cachebBitmap;
        }

        public Canvas getCanvas() {
            return cacheCanvas;
        }

        public void setFalse() {
            isSigned = false;
        }


        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    cur_x = x;
                    cur_y = y;
                    // Starts a new subpath at the touch point. cur_x and cur_y remember the last
                    // point for the next curve.
                    path.moveTo(cur_x, cur_y);
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    // Each move adds a quadratic curve from the previous point to the new one,
                    // using the previous point as the control point.
                    path.quadTo(cur_x, cur_y, x, y);
                    cur_x = x;
                    cur_y = y;
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    // Lifting the finger draws the stroke into the cache bitmap and empties the
                    // path, so onDraw does not draw it twice.
                    cacheCanvas.drawPath(path, paint);
                    path.reset();
                    isSigned = true;
                    break;
                }
            }

            invalidate();
            // Returning true keeps this view receiving the MOVE and UP events that follow a DOWN.
            return true;
        }

        private void init() {
            paint = new Paint();
            //设置抗锯齿
            paint.setAntiAlias(true);
            paint.setStrokeWidth(3f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            paint.setFakeBoldText(true);
            path = new Path();
            //cachebBitmap主要保留每次抬起手指前绘制的图形
            cachebBitmap = Bitmap.createBitmap(layoutParams.width, (int) (layoutParams.height * 0.8), Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cachebBitmap);
            //给画布一个白色的背景
            cacheCanvas.drawColor(Color.parseColor("#f9f9f7"));

        }

        /**
         * 清屏操作
         **/
        public void clear() {
            if (cacheCanvas != null) {
                // Fills the canvas with the background colour through the stroke paint, then sets
                // the paint back to black so later strokes draw normally.
                paint.setColor(Color.parseColor("#f9f9f7"));
                cacheCanvas.drawPaint(paint);
                paint.setColor(Color.BLACK);
                cacheCanvas.drawColor(Color.parseColor("#f9f9f7"));
                invalidate();
            }
        }

        //绘制图形
        @Override
        protected void onDraw(Canvas canvas) {
            // Draws the cache first, then the live path on top. The path is empty between strokes
            // because ACTION_UP resets it.
            canvas.drawBitmap(cachebBitmap, 0, 0, null);
            canvas.drawPath(path, paint);

        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The cache grows to cover the view but never shrinks, and the old drawing is copied
            // to the origin. Example: a 1280x576 cache and a 1400x500 view give curW 1400, curH
            // 576 and a new 1400x576 bitmap.
            int curW = cachebBitmap != null ? cachebBitmap.getWidth() : 0;
            int curH = cachebBitmap != null ? cachebBitmap.getHeight() : 0;
            if (curW >= w && curH >= h) {
                return;
            }

            if (curW < w) curW = w;
            if (curH < h) curH = h;

            Bitmap newBitmap = Bitmap.createBitmap(curW, curH, Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas();
            newCanvas.setBitmap(newBitmap);
            if (cachebBitmap != null) {
                newCanvas.drawBitmap(cachebBitmap, 0, 0, null);
            }
            cachebBitmap = newBitmap;
            cacheCanvas = newCanvas;
        }
    }

    private void saveSignPic(Bitmap photo, String path, final Act1<Boolean> run) {
        // Saves on a new thread under Config.PHOTO_PATH_SIGN with the given file name, then passes
        // the boolean result to run on that same thread.
        new Thread(() -> run.run(BitmapUtil.saveBitmap(photo, Config.PHOTO_PATH_SIGN, path))).start();
    }

    @Override
    public void onBackPressed()//为了防止按错
    {
        // Example: a press at 10,000 ms shows the toast and stores 10,000. A second press at
        // 11,500 ms is 1,500 ms later, within 2,000, so the transaction ends.
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 2000) {//如果两次按键时间间隔大于2秒，则不退出
            Toast.makeText(this, "再按一次退出交易", Toast.LENGTH_SHORT).show();
            firstTime = secondTime;//更新firstTime
        } else {
            ActivityManagerUtil.finishAllWithOutHome();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides any soft keyboard each time the screen returns to the foreground.
        closeKeyboard();
    }
}
