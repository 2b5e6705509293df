/*
 * Builds the app update panel: it looks up its views, asks the account API for game info to fill
 * the header, and wires the download and cancel buttons. Its package-private fields are the state
 * shared with the helper classes: DownloadProgressListener writes progress, file size and the APK
 * path into them, and CancelClickListener reads the cancel button's label. The context field must
 * be set before any lookup, because every findView call passes it.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.UpdateDownloadListener;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.ui.accountview.weight.LineTextProgressView;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * 更新小界面
 */
public class AppUpdateView extends BaseStackView {
	Context context;
	/**
	 * Count of failed downloads, raised by DownloadProgressListener.error; from the fifth failure
	 * on, the panel offers support contact instead of a retry.
	 */
	int errorCount;
	TextView updateTitle;
	TextView updateDesc;
	View buttonLayout;
	Button downloadButton;
	Button cancelButton;
	View progressLayout;
	LineTextProgressView progressBar;
	TextView progressText;
	/**
	 * Size label that is filled on the first progress callback while it is still empty, so later
	 * callbacks keep that first value.
	 */
	String fileSizeText;
	String apkPath;
	/**
	 * A single listener object per panel; each of its callbacks writes into this panel's fields.
	 */
	UpdateDownloadListener downloadListener = new DownloadProgressListener(this);

	public AppUpdateView(Activity activity, View.OnClickListener listener) {
		super(activity, "ld_app_update_layout");
		initViews(activity, listener);
	}

    /**
     * 初始化控件，调用AccountApiImpl.getInstance().getGameInfo
     * @param activity
     * @param listener
     */
	private void initViews(Activity activity, View.OnClickListener listener) {
        //上下文
		this.context = activity;
        //init接口数据
		InitResult initResult = AccountApiImpl.getInstance().getInitResult();
        //icon
		ImageView iconView = (ImageView)ResourceUtil.findView(context, "game_icon_img", contentView);
        //上面背景
		ImageView bgView = (ImageView)ResourceUtil.findView(context, "update_layout_bg", contentView);
        //游戏名字
		TextView nameView = (TextView)ResourceUtil.findView(context, "game_name_tv", contentView);
        //更新标题
		updateTitle = (TextView)ResourceUtil.findView(context, "update_title_tv", contentView);
        //更新信息
		updateDesc = (TextView)ResourceUtil.findView(context, "update_desc_tv", contentView);
        //布局
		LinearLayout layoutView = ((LinearLayout)ResourceUtil.findView(context, "update_layout", contentView));
        //下面背景
		ImageView maskView = (ImageView)ResourceUtil.findView(context, "update_layout_mask", contentView);
		// Registered on the update layout's tree observer, so it runs on global layout passes with
		// the background, layout and mask views.
		layoutView.getViewTreeObserver().addOnGlobalLayoutListener(new ImageSizeSyncListener(this, bgView, layoutView, maskView));

		// The request is keyed by the store game id from the init result; the header views are
		// filled in the callback, and they stay as laid out if it gets null.
		AccountApiImpl.getInstance().getGameInfo(initResult.ldStoreGameId, new GameInfoLoadListener(this, iconView, activity, bgView, nameView, maskView));
		setTextBold(updateTitle);
        //按钮布局
		buttonLayout = ResourceUtil.findView(context, "button_layout", contentView);
        //下载按钮
		downloadButton = (Button)ResourceUtil.findView(context, "download_btn", contentView);
        //取消按钮
		cancelButton = (Button)ResourceUtil.findView(context, "cancel_btn", contentView);
        //强制更新则显示退出游戏，否则显示取消
		cancelButton.setText(AccountApiImpl.getInstance().getInitResult().isUpdate == 1 ? "退出游戏" : "取消");
        //进度布局
		progressLayout = ResourceUtil.findView(context, "progress_layout", contentView);
        //进度条
		progressBar = ((LineTextProgressView)ResourceUtil.findView(context, "progressbar", contentView));
        //进度文字
		progressText = (TextView)ResourceUtil.findView(context, "progress_text", contentView);

        //下载按钮事件
		downloadButton.setOnClickListener(new DownloadClickListener(this, activity, initResult));
        //取消按钮事件
		cancelButton.setOnClickListener(new CancelClickListener(this, activity, listener));
	}

}
