/*
 * Bottom input bar that switches between a face panel, an attachment panel, a text keyboard row
 * and a voice recording row. One wrapper layout hosts both FaceFragment and AttachFragment. The
 * face and attach buttons show one fragment and hide the other, while the voice and keyboard
 * buttons swap the two tool rows. The panels stay inert until setmFragmentManager supplies a
 * FragmentManager, which adds both fragments hidden. The host hears about clicks through
 * OnCallBackKeyboardListener and OnInnerClickListener, and links a text field through
 * setEditTextView or setInnerEdit so that tapping it closes the panel.
 */
package com.huawei.it.xinsheng.app.mine.ui.chatview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.widget.bottom.AttachFragment;
import com.huawei.it.xinsheng.lib.publics.widget.bottom.impl.OnAttachCallBackListener;
import com.huawei.it.xinsheng.lib.publics.widget.bottom.impl.OnCallBackKeyboardListener;
import com.huawei.it.xinsheng.lib.publics.widget.bottom.impl.OnInnerClickListener;
import com.huawei.it.xinsheng.lib.publics.widget.face.FaceFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import z.td.component.utils.ResourceUtil;

/**
 * 表情选择和附件组合，自带输入框 语音输入控件
 * 
 */
public class AttachFaceVoiceKeyBoardView extends LinearLayout{
    
    private ImageView mImageFace;
    
    private ImageView mImageAttach;
    
    private FragmentManager mFragmentManager;
    
    private FaceFragment mFaceFragment;
    
    private AttachFragment mAttachFragment;
    
    private LinearLayout mAttachLinearLayout;
    
    /**
     * One shared listener handles all four button clicks by comparing the clicked view's id.
     */
    private OnViewClickListener listener = new OnViewClickListener();
    
    private ImageView keyBoard;
    private ImageView voice;
    private View keyboardToolsView;
    private View voiceToolsView;
    private RecordButton record;
    /**
     * Read from the faceview styled attribute and passed to both fragments as their isNight
     * argument.
     */
    private boolean isNight = false;

    private boolean isShowKeyBoard = false;//区别 切换到键盘输入状态啊
    /*----监听事件-----*/
    private OnCallBackKeyboardListener mOnCallBackKeyboardListener;
    public OnInnerClickListener mOnInnerClickListener;
    public AttachFaceVoiceKeyBoardView(Context context){
        this(context, null);
    }
    
    @TargetApi(11)
    public AttachFaceVoiceKeyBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    @TargetApi(11)
    public AttachFaceVoiceKeyBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.faceview);
        // Must be read before init, because initView copies isNight into the fragment arguments.
        isNight = ta.getBoolean(0, false);
        // The TypedArray is released once the single value has been read.
        ta.recycle();

        init();
    }
    private void init() {
        initView();
        initListener();
    }
    protected void initView() {
        View rootview = ResourceUtil.inflate(getContext(), R.layout.xinsheng_voicekeyboard_layout);

        keyboardToolsView = rootview.findViewById(R.id.keyboard_tools);
        voiceToolsView = rootview.findViewById(R.id.voice_tools);
        mAttachLinearLayout = (LinearLayout) rootview.findViewById(R.id.attach_fragment_wrapper_component);
        
        keyBoard = (ImageView) rootview.findViewById(R.id.voice_keyboard);
        voice = (ImageView) rootview.findViewById(R.id.voice);
        record = (RecordButton) rootview.findViewById(R.id.voice_record);
        
        mImageFace = (ImageView) rootview.findViewById(R.id.image_face_chat_btn);
        mImageAttach = (ImageView) rootview.findViewById(R.id.image_attach_chat_btn);
        // bt_send is found here, while the inner EditText is only found later in setInnerEdit.
        bt_send = (Button) rootview.findViewById(2047477008);
        
        mFaceFragment = new FaceFragment();
        mAttachFragment = new AttachFragment();
        // One Bundle is shared by both fragments, so they always see the same night flag.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNight", isNight);
        mFaceFragment.setArguments(bundle);
        mAttachFragment.setArguments(bundle);
        addView(rootview);
    }
    public void setVoiceVisiable (int visiable) {
        voice.setVisibility(visiable);
    }


    protected void initListener() {
        mImageFace.setOnClickListener(listener);
        mImageAttach.setOnClickListener(listener);
        keyBoard.setOnClickListener(listener);
        voice.setOnClickListener(listener);
    }
    
    public void setOnFinishedRecordListener(RecordButton.OnFinishedRecordListener listener) {
        record.setOnFinishedRecordListener(listener);
    }
    
    private class OnViewClickListener implements OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // Face and attach clicks open their panel first, then fire hideKeyboardEvent and the
            // matching inner click callback. Both listeners are optional.
            if (v.getId() == mImageFace.getId()) {
                onClickFace();
                if(mOnCallBackKeyboardListener != null) {
                    mOnCallBackKeyboardListener.hideKeyboardEvent();
                }
                if(mOnInnerClickListener != null) {
                    mOnInnerClickListener.onFaceClick();
                }
            } else if (v.getId() == mImageAttach.getId()) {
                onClickAttach();
                if(mOnCallBackKeyboardListener != null) {
                    mOnCallBackKeyboardListener.hideKeyboardEvent();
                }
                if(mOnInnerClickListener != null) {
                    mOnInnerClickListener.onAttach();
                }

            } else if(v.getId() == voice.getId()) {
                // Switching to voice closes an open panel. Only when no panel is open is the host
                // asked to hide the keyboard, so exactly one of the two is closed.
                if(mAttachLinearLayout.getVisibility() == View.VISIBLE) {
                    setLayoutVisiable(View.GONE);
                }else if(mOnCallBackKeyboardListener != null) {
                    mOnCallBackKeyboardListener.hideKeyboardEvent();
                }
                keyboardToolsView.setVisibility(View.GONE);
                voiceToolsView.setVisibility(View.VISIBLE);

            } else if (v.getId() == keyBoard.getId()) {
                // Only swaps the tool rows back; it does not bring up the soft keyboard itself.
                keyboardToolsView.setVisibility(View.VISIBLE);
                voiceToolsView.setVisibility(View.GONE);

            }
        }
       
    }
    
    public void onClickFace() {
        // Without a FragmentManager from setmFragmentManager this does nothing, not even showing
        // the wrapper.
        if(mFragmentManager != null) {
            setLayoutVisiable(View.VISIBLE);
            FragmentTransaction tr = mFragmentManager.beginTransaction();
            // The pressed icon is set after setLayoutVisiable, because that call resets both icons
            // to their normal images.
            mImageFace.setImageResource(2046952912);
            // Showing one fragment and hiding the other in a single transaction keeps only one
            // panel visible in the shared wrapper.
            tr.show(mFaceFragment);
            tr.hide(mAttachFragment);
            tr.commit();
        }
    }
    
    public void onClickAttach() {
        if(mFragmentManager != null) {
            setLayoutVisiable(View.VISIBLE);
            FragmentTransaction tr = mFragmentManager.beginTransaction();
            mImageAttach.setImageResource(R.drawable.xinsheng_attachment_p);
            tr.show(mAttachFragment);
            tr.hide(mFaceFragment);
            tr.commit();
        }
        
    }
    
    public void setLayoutVisiable(int iVisable) {
        // Resets both icons whatever the new visibility, so hiding the panel also clears any
        // pressed look.
        mImageFace.setImageResource(2046952911);
        mImageAttach.setImageResource(2046952908);
        mAttachLinearLayout.setVisibility(iVisable);
    }
    
    public void setFaceImageVisible(int visible) {
        mImageFace.setVisibility(visible);
    }
    
    public void setmFragmentManager(FragmentManager mFragmentManager) {
        // May be called again with a new manager. addFragmentToLayout then skips adding while the
        // face fragment is already added.
        this.mFragmentManager = mFragmentManager;
        //将系统内置表情和文件附件组件看作fragment 添加至fragment manager事务管理
        addFragmentToLayout();
    }
    
    private void addFragmentToLayout() {
        // A day/night switch sets the manager again; the fragments are added only once.
        if(mFragmentManager != null && !mFaceFragment.isAdded()) {
            FragmentTransaction tr = mFragmentManager.beginTransaction();
            //参数一，为fragment所要添加的容器id
            tr.add(R.id.attach_fragment_wrapper_component, mFaceFragment, "face_fragment");
            tr.add(R.id.attach_fragment_wrapper_component, mAttachFragment, "attach_fragment");
            tr.hide(mFaceFragment);
            tr.hide(mAttachFragment);
            //Fragment的commit是异步操作
            tr.commitAllowingStateLoss();
        }
    }
    
    public OnCallBackKeyboardListener getmOnCallBackKeyboardListener() {
        return mOnCallBackKeyboardListener;
    }
    
    public void setmOnCallBackKeyboardListener(
            OnCallBackKeyboardListener mOnCallBackKeyboardListener) {
        this.mOnCallBackKeyboardListener = mOnCallBackKeyboardListener;
    }
    
    public void setOnAttachListener(OnAttachCallBackListener listener) {
        // Forwards straight to the attach fragment, which exists from construction, so this works
        // even before a FragmentManager is set.
        mAttachFragment.setListener(listener);
    }
    public void setEditTextView(EditText editText) {
        // Tapping the field hides the panel, and the face fragment is handed the same field.
        setEditListener(editText);
        mFaceFragment.setmEditText(editText);
    }
 

    private void setEditListener(EditText editText) {
        // Replaces any click listener the field already had.
        editText.setOnClickListener(new OnClickListener(){

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                setLayoutVisiable(View.GONE);
            }
            
        });
    }

    public AttachFragment getAttachFragment() {
        return mAttachFragment;
    }
    
    private EditText et;
    private Button bt_send; 
    
    public void setInnerEdit() {
        // Looked up in this view's own tree, so it only finds the inner field of the inflated
        // layout. getInnerEditText returns null until this runs.
        et = (EditText) super.findViewById(R.id.ed_xinsheng_difference_send);
        et.setVisibility(View.VISIBLE);
        setEditListener(et);
        mFaceFragment.setmEditText(et);
    }
    
    public EditText getInnerEditText() {
        return et;
    }
    
    public Button getInnerEditButton() {
        return bt_send;
    }
    
    /**
     * 切换表情/录音与输入框
     * @return 是否发生切换，如果true则说明处于表情显示状态
     */
    public boolean toggleBoard(){
        // Example: with the face panel showing, the call hides it, fires hideKeyboardEvent and
        // returns true. With the panel already hidden, nothing changes and it returns false.
        boolean isShowBoard = false;
        if(mAttachLinearLayout.getVisibility() == View.VISIBLE){
            isShowBoard = true;
            setLayoutVisiable(View.GONE);
            if(mOnCallBackKeyboardListener!=null){
                mOnCallBackKeyboardListener.hideKeyboardEvent();
            }
        }
        return isShowBoard;
    }
    
    /**
     * 附件布局是否显示中
     */
    public boolean isAttachLinearLayoutShow(){
        // Reads the wrapper's visibility directly, so it reflects setLayoutVisiable calls from any
        // path.
        return mAttachLinearLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 是否显示键盘按钮，用于切换到键盘输入状态啊
     */
    public boolean isShowKeyBoard() {
        return isShowKeyBoard;
    }
    
    /**
     * 设置是否显示键盘按钮，用于切换到键盘输入状态啊
     */
    public void setShowKeyBoard(boolean isShowKeyBoard) {
        this.isShowKeyBoard = isShowKeyBoard;
    }

    public void setOnInnerClickListener(OnInnerClickListener listener) {
        this.mOnInnerClickListener = listener;
    }

}
