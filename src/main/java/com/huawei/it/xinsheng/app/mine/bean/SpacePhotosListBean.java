/*
 * Holds the response to a cloud-space directory listing: a result with the user's remaining space
 * and a list of directory entries. Instance initializers create the result and its data list
 * during construction. A freshly constructed bean therefore has a result with an empty list and a
 * remaining size of 0.0. Each directory entry keeps every value as a String, with a getter and
 * setter that pass it through VOUtil.get.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import com.huawei.it.xinsheng.lib.publics.publics.xsutils.VOUtil;

import java.util.ArrayList;
import java.util.List;

import z.td.component.bean.base.BaseBean;

/**
 * 云空间前台路由：获取云空间目录列表响应
 */
public class SpacePhotosListBean extends BaseBean{

    public SpacePhotosListResult result;
    {
        // Runs on every construction, before any constructor body, so reading result.data needs no
        // null check unless result is later reassigned.
        result = new SpacePhotosListResult();
    }



    public static class SpacePhotosListResult extends BaseBean{
        /**
         * Remaining space as a double, 0.0 until assigned.
         */
        public double userRemainSize = 0.0;
        public List<SpacePhotosListData> data;
        {
            // An initial capacity of 0 keeps the empty default small; the list still grows as
            // entries are added.
            data = new ArrayList<>(0);
        }
    }

    /**
     * 云空间目录项
     */
    public static class SpacePhotosListData extends BaseBean{
        /**封面*/
        private String coverImage;
        /**是否是游客*/
        private String coverImageGuest;
        private String coverImageId;
        /**是否隐藏*/
        private String hide = "0";
        /**附件id*/
        private String attachId;
        /**
         * cTime and mTime are strings, and their accessors are named getcTime, setcTime, getmTime
         * and setmTime, with a lowercase letter after get or set.
         */
        private String cTime;
        private String id;
        private String info;
        private String isDel;
        private String mTime;
        /**情景ID*/
        private String maskId;
        /**情景名称*/
        private String maskName;
        private String name;
        /**
         * The photo count and size are strings too, so numeric use needs parsing, e.g. "8" to 8.
         */
        private String photoCount;
        private String size;
        private String status;
        private String uid;

        public String getCoverImage() {
            return VOUtil.get(coverImage);
        }

        public void setCoverImage(String coverImage) {
            this.coverImage = VOUtil.get(coverImage);
        }

        public String getCoverImageGuest() {
            return VOUtil.get(coverImageGuest);
        }

        public void setCoverImageGuest(String coverImageGuest) {
            this.coverImageGuest = VOUtil.get(coverImageGuest);
        }

        public String getCoverImageId() {
            return VOUtil.get(coverImageId);
        }

        public void setCoverImageId(String coverImageId) {
            this.coverImageId = VOUtil.get(coverImageId);
        }

        /**
         * Starts as "0" from its field initializer, unlike the other fields of an entry, which
         * start as null.
         */
        public String getHide() {
            return VOUtil.get(hide);
        }

        public void setHide(String hide) {
            this.hide = VOUtil.get(hide);
        }

        public String getAttachId() {
            return VOUtil.get(attachId);
        }

        public void setAttachId(String attachId) {
            this.attachId = VOUtil.get(attachId);
        }

        public String getcTime() {
            return VOUtil.get(cTime);
        }

        public void setcTime(String cTime) {
            this.cTime = VOUtil.get(cTime);
        }

        public String getId() {
            return VOUtil.get(id);
        }

        public void setId(String id) {
            this.id = VOUtil.get(id);
        }

        public String getInfo() {
            return VOUtil.get(info);
        }

        public void setInfo(String info) {
            this.info = VOUtil.get(info);
        }

        public String getIsDel() {
            return VOUtil.get(isDel);
        }

        public void setIsDel(String isDel) {
            this.isDel = VOUtil.get(isDel);
        }

        public String getmTime() {
            return VOUtil.get(mTime);
        }

        public void setmTime(String mTime) {
            this.mTime = VOUtil.get(mTime);
        }

        public String getMaskId() {
            return VOUtil.get(maskId);
        }

        public void setMaskId(String maskId) {
            this.maskId = VOUtil.get(maskId);
        }

        public String getMaskName() {
            return VOUtil.get(maskName);
        }

        public void setMaskName(String maskName) {
            this.maskName = VOUtil.get(maskName);
        }

        public String getName() {
            return VOUtil.get(name);
        }

        public void setName(String name) {
            this.name = VOUtil.get(name);
        }

        public String getPhotoCount() {
            return VOUtil.get(photoCount);
        }

        public void setPhotoCount(String photoCount) {
            this.photoCount = VOUtil.get(photoCount);
        }

        public String getSize() {
            return VOUtil.get(size);
        }

        public String getUid() {
            return VOUtil.get(uid);
        }

        public void setUid(String uid) {
            this.uid = VOUtil.get(uid);
        }

        /**
         * Kept apart from getSize but works the same way, passing the value through VOUtil.get
         * like the other setters.
         */
        public void setSize(String size) {
            this.size = VOUtil.get(size);
        }

        public String getStatus() {
            return VOUtil.get(status);
        }

        public void setStatus(String status) {
            this.status = VOUtil.get(status);
        }
    }
}
