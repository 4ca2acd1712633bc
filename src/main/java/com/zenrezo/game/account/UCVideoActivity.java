/*
 * Runs a rewarded video ad through the NGA SDK in four logged steps. createAd attaches video
 * properties that carry the shared mAdListener, the SDK hands back a controller through
 * onGetAdController, addVideo plays it, and onCompletedAd tells native code through
 * UCSDKUtil.destoryVideo. mController is the only shared state, and both mControllerISNll and
 * addVideo check it before acting.
 */
package com.zenrezo.game.account;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import org.cocos2dx.cpp.AppActivity;

public class UCVideoActivity {
    /**
     * Null until the SDK calls onGetAdController; each later delivery replaces it, and nothing
     * here clears it.
     */
    private static NGAVideoController mController;

    /* 视频广告回调接口 */
    public static NGAVideoListener mAdListener = new NGAVideoListener() {

        public void onGetAdController(NGAdController adController) {//获取广告控制器

            System.out.println("NGASDK--onGetAdController");
            mController = (NGAVideoController) adController;
        }

        /** 后台加载视频成功时的回调接口 */
        @Override
        public void onPreloadAd() {
            System.out.println("NGASDK--onPreloadAd视频缓存完成");
        }

        @Override
        public void onShowAd() {
            System.out.println("NGASDK--onShowAd");

        }

        /** 视频广告视频加载失败回调接口 */
        @Override
        public void onErrorAd(int code, String msg) {
            System.out.println("NGASDK--onErrorAd code="+code+msg);

        }

        /** 点击广告回调接口  */
        @Override
        public void onClickAd() {
            System.out.println("NGASDK--onClickAd");

        }

        /** 关闭广告回调接口 */
        @Override
        public boolean onCloseAd() {
            System.out.println("NGASDK--onCloseAd");
            return false;
        }

        /** 广告播放完成回调接口 */
        @Override
        public void onCompletedAd() {
            // Completion is the only callback that reaches native code; close, error, click and
            // show just log.
            UCVideoActivity.destoryVideo();
            System.out.println("NGASDK--onCompletedAd");    //第四步，广告播放完毕,发放奖励
        }
    };

    public static void mControllerISNll()
    {

        System.out.println("NGASDK---第二步：通过CreateAd判断mController是否为空。");

            if (mController != null) {

                AndroidAccount.showNgasdkUI(); //显示ngasdk 操作UI
                System.out.println("NGASDK--mController== !NULL");

            } else {
                System.out.println("NGASDK--mController== NULL");

            }

    }

    public static void createAd(AppActivity activity)
    {
        // 第一步：创建视频广告
        System.out.println("NGASDK--第一步：视频createAd");
        // Each call builds and attaches a new properties object, so repeated createAd calls (from
        // onCreate or JNI_showVIDEONgasdk) can each deliver a new controller.
        NGAVideoProperties videoPro = new NGAVideoProperties(activity, "YOUR_NGA_APP_ID", "YOUR_NGA_POS_ID");
        videoPro.setListener(mAdListener);
        NGASDKFactory.getNGASDK().attach(videoPro);
    }
    public static void addVideo(){
        System.out.println("NGASDK--第三步：播放视频");

            if (mController!= null) {
                System.out.println("NGASDK--第三步：播放视频mController =! null");

                mController.showAd();

            } else {
                System.out.println("NGASDK--第三步：播放视频mController = null");
            }
    }

    /**
     * Calls the native destoryVideo declared in UCSDKUtil, then logs.
     */
    public static void destoryVideo(){
        // 第四步：通知原生代码视频播放完成
        UCSDKUtil.destoryVideo();
        System.out.println("NGASDK--第4步：播放视频关闭完成，发放奖励");
    }


}
