/*
 * Base class for the app's tasks, built on CommonAsyncTask. It holds the context, an EmptyView for
 * list screens, and a loading dialog that the user can cancel. Cancelling the dialog cancels the
 * task and calls onAfterDoInBackgroup(null) right away, so every subclass's result handler must
 * accept null. onError swaps the empty view for a network-error or parser-error view, depending on
 * the flag.
 */
package com.jalrarix.bbs.v4.common.task;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.jalrarix.bbs.v4.ui.view.EmptyView;
import com.jalrarix.bbs.v4.ui.view.dialog.LoadingDialog;
import com.jalrarix.core.task.CommonAsyncTask;

import java.util.concurrent.Executors;

public abstract class CommonTask<V> extends CommonAsyncTask<V> {
	private EmptyView emptyView;
	private Context context;
	private LoadingDialog loadingDialog;

	public CommonTask(Context context) {
		super(context);
		this.context = context;
		// Starts as the no-data view. onError may replace it before a list screen reads it through
		// getEmptyView.
		emptyView = EmptyView.getEmptyView(context, EmptyView.TYPE_NO_DATA);
		loadingDialog = new LoadingDialog(getContext());
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		// Back or cancel on the dialog stops the task and runs the result handler with null at
		// once, so callers do not wait for the request.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				CommonTask.this.cancel(true);
				CommonTask.this.onAfterDoInBackgroup(null);
			}
		});
	}

	public Context getContext() {
		return context;
	}

	public EmptyView getEmptyView() {
		return emptyView;
	}

	public void asyncExecute() {
		// Each call creates a new cached thread pool, so this task never waits behind others on a
		// shared executor.
		executeOnExecutor(Executors.newCachedThreadPool());
	}

	@Override
	public void onError(int flag) {
		switch (flag) {
		// Flags 1 and 2 both give the network-error view and 3 gives the parser-error view. Any
		// other flag keeps the current view.
		case 1:
		case 2:
			emptyView = EmptyView.getEmptyView(context, EmptyView.TYPE_NETWORK_ERROR);
			break;
		case 3:
			emptyView = EmptyView.getEmptyView(context, EmptyView.TYPE_PARSER_ERROR);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// The dialog is closed on cancellation, so it does not stay open once the task stops.
		dismissLoadingDialog();
	}

	public void showLoadingDialog() {
		showLoadingDialog("正在加载……");
	}

	public void showLoadingDialog(String msg) {
		if (loadingDialog != null) {
			loadingDialog.setMessage(msg);
			loadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public void showToast(String msg) {
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}

	}

	public void showToast(int strId) {
		if (context != null) {
			Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
		}

	}
}
