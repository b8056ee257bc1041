package com.huawei.it.xinsheng.app.mine.listener;

/**
 * 这里是自定义个弹框管理类侦听器
 */
public interface HwaCallBack {
    //权限申请成功后，侦听如果是相机则继续opencamera
    void camera();

    //相册继续openalbum
    void album();

}
