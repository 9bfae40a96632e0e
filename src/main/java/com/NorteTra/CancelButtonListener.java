/*
 * Handles the progress dialog's cancel button by cancelling the dialog, which in turn invokes
 * DialogCancelListener2 to stop the import.
 */
package com.NorteTra;

import android.content.DialogInterface;

/**
 * [类描述]: 处理取消按钮点击的动作
 */
final class CancelButtonListener implements DialogInterface.OnClickListener 
{
	// 业务变量
	final LayerLoadTask2 task;
	
	// 类构造器
	CancelButtonListener(LayerLoadTask2 task) 
	{
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int v) 
	{
		dialog.cancel();
	}
}
