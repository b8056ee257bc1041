/*
 * Opens the feedback screen, which hosts a FeedBackFragment in its container. Every start method
 * builds the same intent, optionally adds a "sugId" extra, and hands it with a request code to
 * XsPermission.checkStorage instead of starting the activity directly.
 */
package com.huawei.it.xinsheng.app.mine.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.fragment.FeedBackFragment;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.permission.XsPermission;

/**
 * 意见反馈
 */
public class FeedBackNewActivity extends AppBaseActivity {

  private static Intent getIntent(Context context) {
    return new Intent(context, FeedBackNewActivity.class);
  }

  public static void start(final Context context) {
    // With no caller request code, the fixed code 12356 is used.
    XsPermission.checkStorage(context, getIntent(context), 12356);
  }

  public static void startForResult(final Activity activity, final int requestCode) {
    XsPermission.checkStorage(activity, getIntent(activity), requestCode);
  }

  public static void startForResult(
      final Activity activity, final String sugId, final int requestCode) {
    Intent intent = getIntent(activity).putExtra("sugId", sugId);
    XsPermission.checkStorage(activity, intent, requestCode);
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.mine_setting_pager_feedback_new_layout;
  }

  @Override
  protected boolean isShowActionBar() {
    return super.isShowActionBar();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.module_setting_suggest_feedback);
    listenBackBtn(null);
  }

  @Override
  protected void initViewData() {
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    FeedBackFragment fragment = new FeedBackFragment();
    // commitAllowingStateLoss does not throw if the activity state was already saved, but the
    // transaction can then be lost when that state is restored.
    fragmentTransaction.replace(R.id.feedback_container, fragment).show(fragment).commitAllowingStateLoss();
  }
}
