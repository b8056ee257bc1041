/*
 * Shows a dialog for picking one of three font sizes, with the stored size checked. onCreate picks
 * a day or night layout from the mode string, finds the views, wires the clicks, marks the current
 * FontMode, then sizes and moves the window. Tapping a row saves that FontMode, passes a label
 * string to the OnSetDialogCheckChange callback, dismisses the dialog and logs an event through
 * HwaManager. The callback and the mode string are fixed at construction.
 */
package com.huawei.it.xinsheng.app.mine.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.config.FontMode;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.OnSetDialogCheckChange;

import z.td.component.utils.ResourceUtil;

public class MineSetFrontDialog extends Dialog implements View.OnClickListener
{
	private Context context;
	private CheckBox smallCB;
	private TextView smallTV;
	private RelativeLayout smallWrapper;
	private TextView middleTV;
	private RelativeLayout middleWrapper;
	private CheckBox middleCB;
	private TextView largeTV;
	private CheckBox largeCB;
	private RelativeLayout largeWrapper;
	private Button	 cancel;
	private OnSetDialogCheckChange onSetDialogCheckChange;
	/**
	 * Only "1" selects the night layout in onCreate; any other value, including null, gives the
	 * day layout.
	 */
	private String disMode ;

	public MineSetFrontDialog( Context context, OnSetDialogCheckChange onSetDialogCheckChange, String dis_mode )
	{
		// The second argument is the theme resource handed to Dialog.
		super( context, 2047279215 );
		this.context = context;
		this.onSetDialogCheckChange = onSetDialogCheckChange;
		disMode = dis_mode;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		if ( "1".equals( disMode ) )
		{
			setContentView( R.layout.setting_front_dialog_layout_night );
		}
		else
		{
			setContentView( R.layout.setting_front_dialog_layout );
		}
		setCanceledOnTouchOutside( true );

		// setContentView must come first so findViewById can find the views, and initView must run
		// before setListener and setViews because both use the fields it fills.
		initView();

		setListener();

		setViews();

		WindowManager.LayoutParams wl = getWindow().getAttributes();
		final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// The width is the screen width less 69 dp in pixels; for example, 1080 px at density 3
		// gives 1080 - 207 = 873 px.
		wl.width = ( (int)( displayMetrics.widthPixels - 69 * displayMetrics.density ) );
		// A negative y moves the window up from its gravity position by 39 dp, which is -117 px at
		// density 3.
		wl.y = (int)( -39 * displayMetrics.density );
		getWindow().setAttributes( wl );
	}

	private void initView()
	{
		smallTV = (TextView)findViewById( R.id.setting_small_text );
		smallCB = (CheckBox)findViewById( R.id.setting_small_checkbox );
		smallWrapper = (RelativeLayout)findViewById( R.id.setting_small_wrapper );
		middleTV = (TextView)findViewById( R.id.setting_middle_text );
		middleWrapper = (RelativeLayout)findViewById( R.id.setting_middle_wrapper );
		middleCB = (CheckBox)findViewById( R.id.setting_middle_checkbox );
		largeTV = (TextView)findViewById( R.id.setting_large_text );
		largeCB = (CheckBox)findViewById( R.id.setting_large_checkbox );
		largeWrapper = (RelativeLayout)findViewById( R.id.setting_large_wrapper );
		cancel = (Button)findViewById( R.id.setting_front_btn_cancel );
	}

	private void setListener()
	{
		largeWrapper.setOnClickListener( this );
		cancel.setOnClickListener( this );
		smallWrapper.setOnClickListener( this );
		middleWrapper.setOnClickListener( this );
	}

	private void setViews()
	{
		// Only the row that matches the stored mode is recoloured and checked; if the mode is none
		// of the three, nothing is marked here.
		FontMode type = FontMode.getFontMode();
		if ( type == FontMode.STANDARD )
		{
			smallTV.setTextColor( context.getResources().getColorStateList( 2047344836 ) );
			smallCB.setChecked( true );
		}
		else if ( type == FontMode.BIG )
		{
			middleTV.setTextColor( context.getResources().getColorStateList( 2047344836 ) );
			middleCB.setChecked( true );
		}
		else if ( type == FontMode.HUGE )
		{
			largeTV.setTextColor( context.getResources().getColorStateList( 2047344836 ) );
			largeCB.setChecked( true );
		}
	}

	@Override
	public void onClick( View v )
	{
		int id = v.getId();
		if ( id == R.id.setting_small_wrapper )
		{
			// Each option saves the mode before it calls the callback and dismisses, and it logs
			// the event after dismissal.
			FontMode.STANDARD.save();
			onSetDialogCheckChange.onChange( ResourceUtil.getString( 2047149036 ) );
			this.dismiss();

			// The last argument tells which option was picked.
			HwaManager.get().performEvent( 2047475943, 2047149153, "0" );

		}
		else if ( id == R.id.setting_middle_wrapper )
		{
			FontMode.BIG.save();
			onSetDialogCheckChange.onChange( ResourceUtil.getString( 2047149034 ) );

			this.dismiss();

			HwaManager.get().performEvent( 2047475943, 2047149153, "1" );

		}
		else if ( id == R.id.setting_large_wrapper )
		{
			FontMode.HUGE.save();
			onSetDialogCheckChange.onChange( ResourceUtil.getString( 2047149033 ) );
			this.dismiss();
			
			HwaManager.get().performEvent( 2047475943, 2047149153, "3" );

		}
		else if ( id == R.id.setting_front_btn_cancel )
		{
			// Cancel closes the dialog without saving or calling the callback.
			this.dismiss();
		}
	}
}
