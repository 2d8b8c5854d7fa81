/*
 * Shows a bottom-anchored, full-width share sheet with four actions: Moments, friend, QR code and
 * cancel. The constructor stores the share data and calls initView, which inflates the layout and
 * gives each action a listener holding this dialog. Those listeners call back into the
 * package-private on* methods. The two WeChat actions start a background thread for
 * ShareToWeChatUtil and dismiss the dialog at once without waiting for it.
 */
package com.bravavik.newkabao.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.view.utils.wechat.ShareToWeChatUtil;

public class ShareDialog extends Dialog {


    private Activity context;

    private String title ;
    private String desc ;
    private String url ;
    private String photoUrl ;

    public ShareDialog(Activity context,String title,String desc,String url,String photoUrl){
        super(context,R.style.dialog);
        this.context = context;
        this.url = url;
        this.title = title;
        this.desc = desc;
        this.photoUrl = photoUrl;
        initView();
    }

    private void initView(){
        View view = this.context.getLayoutInflater().inflate(R.layout.layout_dialog_share,null);
        //朋友圈
        TextView tvToZone = (TextView) view.findViewById(R.id.tvToZone);
        tvToZone.setOnClickListener(new ShareToZoneClickListener(this));
        //朋友
        TextView tvToFriend = (TextView) view.findViewById(R.id.tvToFriend);
        tvToFriend.setOnClickListener(new ShareToFriendClickListener(this));
        //二维码
        TextView tvToQrCode = (TextView) view.findViewById(R.id.tvToQrCode);
        tvToQrCode.setOnClickListener(new ShareToQrCodeClickListener(this));
        //取消
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new ShareCancelClickListener(this));

        setContentView(view);
        //获取对话框当前的参数值
        Window window = getWindow();
        //设置位置
        window.setGravity(Gravity.BOTTOM);
        // The attributes are changed after setContentView and take effect through the
        // setAttributes call below.
        WindowManager.LayoutParams p = window.getAttributes();
        //获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = this.context.getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(dm);

        // Example: on a 1080-pixel-wide display the dialog is 1080 pixels wide.
        p.width = dm.widthPixels; // 宽度为屏幕宽度
        window.setAttributes(p);
    }

    final void onShareToZone(View view){
        // Scene 1 sends to Moments. Friend sharing passes 0 instead.
        // sendToWeChat loads the thumbnail with a blocking call, which must not run on the main thread.
        new Thread(() -> ShareToWeChatUtil.getInstance().sendToWeChat(url, title, desc, photoUrl, 1)).start();
        ShareDialog.this.dismiss();
    }

    /**
     * Works the same as onShareToZone but with scene 0; url, title, desc and photoUrl are read
     * when the thread runs.
     */
    final void onShareToFriend(View view){
        new Thread(() -> ShareToWeChatUtil.getInstance().sendToWeChat(url, title, desc, photoUrl, 0)).start();
        ShareDialog.this.dismiss();
    }

    /**
     * No QR code is produced here; the action only closes the dialog.
     */
    final void onShareToQrCode(View view){
        ShareDialog.this.dismiss();
    }

    /**
     * Reached through ShareCancelClickListener once its repeat-click filter lets the click
     * through.
     */
    final void onShareCancel(View view){
        ShareDialog.this.dismiss();
    }

}
