/*
 * Hosts a PhotoFragment pager and feeds it either a full list of circle photos from the intent
 * (type 0) or forum images fetched page by page for a post (type 1). For forum images, mData holds
 * one slot per image in the whole set, each null until the page holding that image arrives.
 * dataOperating writes each response into its slots, hands the list to the fragment and refreshes
 * it. The fragment calls whichRequest back when the user nears an unloaded stretch, and that
 * request takes the same path.
 */
package com.huawei.it.xinsheng.app.mine.utils.newphotot;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.Parsers;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.bean.LargeImageObject;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.bean.LargeImageResultObject;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.bean.PhotoResult;

import java.util.ArrayList;

import org.json.JSONObject;

import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;

public class PhotoActivity extends AppBaseActivity implements RequestDataListener {

    //上一张 下一张
    public static final String BEFORE = "before";
    public static final String AFTER = "after";
    public static final String MIDDLE = "middle";

    //PhototFragment Tag
    private static final String MPHOTOTFRAGMENT = "mphototfragment";
    //PhototFragment
    private PhotoFragment mPhototFragment;

    //p 贴id
    private String tid;

    /**
     * Set to true by getImagePosition when the requested image id is found in a response.
     */
    private boolean isGet = false;
    //list要显示的第一个位置
    private int listFirstPosition;

    /**
     * Sized to the server's total count on each MIDDLE response. Null entries mark images not
     * loaded yet.
     */
    private ArrayList<LargeImageObject> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mData != null) {
            mData = null;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.photoactivity_layout;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // initViewData and initViewListener both use mPhototFragment, so it is created here.
        mPhototFragment = new PhotoFragment();
        ft.add(R.id.photot_activity_fl, mPhototFragment, MPHOTOTFRAGMENT);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initViewData() {
        Intent mIntent = getIntent();
        // A missing type (-1) matches no case, so the fragment gets no data.
        int type = mIntent.getIntExtra("type", -1);
        mPhototFragment.setType(type);
        switch (type) {
            case 0:
                int position = mIntent.getIntExtra("position", 0);
                ArrayList<PhotoResult> mData = (ArrayList<PhotoResult>) mIntent.getSerializableExtra("photoResult");
                if (mData != null) {
                    mPhototFragment.setCircleImageData(mData, position);
                    mPhototFragment.notifyData();
                }
                break;
            case 1:

                tid = mIntent.getStringExtra("tid");
                String currentImageId = mIntent.getStringExtra("imageId");
                // The first forum request asks for 30 images around the opened one; later pages
                // ask for 18.
                requestForumImageData(tid, currentImageId, MIDDLE, "30");
                break;
        }
    }

    @Override
    protected void initViewListener() {
        mPhototFragment.setRequestDataListener(this);
    }

    /**
     * 请求图片详情列表
     * @param tid
     * @param currentImageId
     */
    private void requestForumImageData(final String tid, final String currentImageId, final String seat, String rowCount){
        MineRequest.reqDemoImageData(this, tid, currentImageId, seat, rowCount, new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(@NonNull JSONObject response) {
                super.onResponseClass(response);
                dataOperating(response, seat, currentImageId);
            }

            @Override
            public void onErrorResponse(int errorCode, @NonNull String errorMsg) {
                super.onErrorResponse(errorCode, errorMsg);

            }
        });
    }

    /**
     * Called by the fragment's adapter with the id at the edge of the last page, so the new page
     * continues from there.
     */
    @Override
    public void whichRequest(String imageId, String direction) {
        requestForumImageData(tid, imageId, direction, "18");
    }

    /**
     * 执行数据
     * @param response  从服务器拿到的数据
     * @param seat  请求方向
     * @param currentImageId
     */
    private void dataOperating(JSONObject response, String seat, String currentImageId) {
        //是否销毁了activity
        if (isPerformOnDestroy())  return;

        // A null parse result leaves the pager untouched.
        LargeImageResultObject largeImgInfos = Parsers.getLargeImageResultObject(response);

        if (largeImgInfos == null) return;

        switch (seat){
            case MIDDLE:
                // Every slot starts null so the adapter can show blanks and tell which stretches
                // still need loading.
                mData = new ArrayList<>();
                for (int i = 0; i < largeImgInfos.getSum(); i++) {
                    mData.add(null);
                }
                int firstPosition = largeImgInfos.getCurrentIndex();
                int dataPosition = getImagePosition(largeImgInfos.getLargeImageInfos(), currentImageId);
                if(!isGet){
                    // When the image id is not in the page, dataPosition becomes firstPosition -
                    // 1, so the formula below gives slot 0.
                    dataPosition = firstPosition - 1;
                    isGet = false;
                }
                // Example: currentIndex 20 with the opened image at index 5 of the page gives 20 -
                // 5 - 1 = 14. The page fills slots 14 onward, and the opened image lands in slot
                // 19, the 0-based form of 20.
                listFirstPosition = firstPosition - dataPosition - 1;
                break;
            case AFTER:
                // Fills slots starting at currentIndex, the slot after the anchor image's own slot
                // (currentIndex - 1).
                listFirstPosition = largeImgInfos.getCurrentIndex();
                break;
            case BEFORE:
                int firstPos = largeImgInfos.getCurrentIndex();
                int dataPos = getImagePosition(largeImgInfos.getLargeImageInfos(), currentImageId);
                // Example: currentIndex 30 with the anchor at index 17 gives 12. The page fills
                // slots 12 to 29, ending on the anchor's slot.
                listFirstPosition = firstPos - dataPos - 1;
                break;
        }

        for (LargeImageObject option : largeImgInfos.getLargeImageInfos()) {
            if (listFirstPosition < 0) {
                continue;
            }else{
                try {
                    // Writing past the last slot throws, and the catch drops that image.
                    mData.set(listFirstPosition, option);
                    listFirstPosition++;
                }catch (Exception e){

                }
            }
        }

        mPhototFragment.setmForumImageData(largeImgInfos, mData);
        mPhototFragment.notifyData();
        if (MIDDLE.equals(seat)) {
            // currentIndex is 1-based; the pager is 0-based.
            mPhototFragment.setCurrentItem(largeImgInfos.getCurrentIndex() - 1);
        }
    }

    /**
     * 获取attId在数据中的位置
     * @param attId
     * @return
     */
    private int getImagePosition(ArrayList<LargeImageObject> list, String attId){

        // Returns the index of the matching id, or the list size when none matches. For an empty
        // id it returns 0 and leaves isGet unchanged.
        int position = 0;

        if(!TextUtils.isEmpty(attId)){
            for (LargeImageObject mLargeImageObject : list) {
                if(attId.equals(mLargeImageObject.getImageId())){
                    isGet = true;
                    break;
                }
                position++;
            }
        }

        return position;
    }
}
