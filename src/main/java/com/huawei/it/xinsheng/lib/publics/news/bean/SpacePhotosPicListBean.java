/*
 * Maps an album reply to a result holding a list of photo records. Both the result and its list
 * are created up front, so a freshly built bean has an empty list rather than null.
 */
package com.huawei.it.xinsheng.lib.publics.news.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import z.td.component.bean.base.BaseBean;

/**
 * Reply of album/showAlbum: the photos of one album.
 */
public class SpacePhotosPicListBean extends BaseBean {

    public SpacePhotosPicListResult result = new SpacePhotosPicListResult();

    public static class SpacePhotosPicListResult implements Serializable {
        public List<SpacePhotosPicListData> data = new ArrayList<SpacePhotosPicListData>();
    }

    public static class SpacePhotosPicListData implements Serializable {
        public String ID;
        public String name;
        /** thumbnail */
        public String imgsrc;
        /** large picture */
        public String imgsrcL;
        /** original file */
        public String download;
        public String status;
        public String cTime;
        public String size;
    }
}
