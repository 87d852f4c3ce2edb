/*
 * Shows the images of one folder full screen in a swipeable pager, and lets the user share,
 * collect or delete the image on screen. initSettings turns the intent extras into fileArray and a
 * start index, and initUi builds the pager and the panels from them. fileIndex follows the page on
 * screen, and every share, collect and delete action reads fileArray[fileIndex]. Collected state
 * is a boolean preference keyed by the image's absolute path. After a delete the folder is listed
 * again and the pager is rebuilt, unless the view was opened from the collection or nothing is
 * left.
 */
package com.dratelor.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.ShareUtil;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.person.view.TouchImageView;
import com.dratelor.view.CommonGridAdapter;
import com.dratelor.view.CommonGridAdapter.CommonGridItem;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class JVImageViewActivity extends BaseActivity {
	/**
	 * Pager adapter over fileArray; deleteImage hands it a new array and refreshes it.
	 */
	BrowseAdapter adapter;

	private ViewPager imagePager;
	private String currentFolderPath;
	/**
	 * Stays null if no folder path was passed or listFiles fails; initUi then finishes the
	 * activity.
	 */
	private File[] fileArray;
	private String folderName;
	/**
	 * Index into fileArray of the page on screen, set from the intent and then by onPageSelected
	 * and deleteImage.
	 */
	private int fileIndex;
	private Button btn_image_share, btn_image_collection, btn_image_delete;
	private RelativeLayout rl_bottom_operate, rl_share_layout, ll_image;
	private CustomDialog.Builder builder;
	private TextView text_bg;
	RelativeLayout shareLayout;
	GridView moreGridView;
	GridView shareGridView;
	TopBarLayout topBarLayout;
	CommonGridAdapter mAdapter = null;
	CommonGridAdapter mShareAdapter = null;

	List<CommonGridItem> itemList = new ArrayList<CommonGridItem>();
	List<CommonGridItem> shareList = new ArrayList<CommonGridItem>();
	/**
	 * True when the viewer was opened from the collection for a single file rather than for a
	 * whole folder.
	 */
	private boolean isCollectionJump = false;

	/**
	 * Reads FolderPath, FileIndex, FolderName, isCollectionJump and FileUrl from the intent, then
	 * fills fileArray; initUi depends on this having run.
	 */
	@Override
	protected void initSettings() {
		Intent intent = getIntent();
		currentFolderPath = intent.getStringExtra("FolderPath");
		fileIndex = intent.getIntExtra("FileIndex", 0);
		folderName = intent.getStringExtra("FolderName");
		isCollectionJump = intent.getBooleanExtra("isCollectionJump", false);

		// A null or empty path leaves fileArray null, which makes initUi finish at once.
		if (currentFolderPath != null
				&& !"".equalsIgnoreCase(currentFolderPath)) {
			final File folder = new File(currentFolderPath);
			// The filter keeps only the file whose absolute path equals FileUrl, so the array
			// holds zero or one entry and index 0 is the only valid page.
			if (isCollectionJump) {
				fileIndex = 0;
				final String collectionImageUrl = intent
						.getStringExtra("FileUrl");
				FileFilter filefilter = new FileFilter() {
					@Override
					public boolean accept(File file) {
						return file.getAbsolutePath().equals(collectionImageUrl);
					}
				};
				fileArray = folder.listFiles(filefilter);
			} else {
				fileArray = folder.listFiles();
			}
		}
	}

	/**
	 * Each item's tag (WECHAT, CIRCLE, QQ, QQZONE) is the key that shareOnItemClick matches to
	 * pick a share platform.
	 */
	private void initShareList() {
		shareList.clear();
		shareList.add(new CommonGridItem(R.drawable.share_item_weixin,
				getStr(R.string.share_wechat), "WECHAT"));
		shareList.add(new CommonGridItem(R.drawable.share_item_weixin_circle,
				getStr(R.string.share_wechat_circle), "CIRCLE"));
		shareList.add(new CommonGridItem(R.drawable.share_item_qq,
				getStr(R.string.share_qq), "QQ"));
		shareList.add(new CommonGridItem(R.drawable.share_item_qqzone,
				getStr(R.string.share_qqzone), "QQZONE"));
	}

	/**
	 * Needs setContentView to have run, because it looks up share_layout and share_gridview.
	 */
	protected void initShareAdapter() {
		mShareAdapter = new CommonGridAdapter(this);
		mShareAdapter.setData(shareList);
		shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
		shareGridView = (GridView) findViewById(R.id.share_gridview);
		shareGridView.setAdapter(mShareAdapter);
		shareGridView.setHorizontalSpacing(2);
		shareGridView.setVerticalSpacing(2);
		shareGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		shareGridView.setOnItemClickListener(shareOnItemClick);
		// A tap on the panel's own background goes to mOnClickListener and hides the panel.
		shareLayout.setOnClickListener(mOnClickListener);
	}

	OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_layout:
				shareLayout.setVisibility(View.GONE);
				break;
			// 单击预览图片事件
			case R.id.currentimage:
				// The bottom bar and the background colour change together: bar shown means white
				// background, bar hidden means black.
				if (rl_bottom_operate.getVisibility() == View.GONE) {
					ll_image.setBackgroundColor(Color.WHITE);
					rl_bottom_operate.setVisibility(View.VISIBLE);
				} else {
					ll_image.setBackgroundColor(Color.BLACK);
					rl_bottom_operate.setVisibility(View.GONE);
				}
				// A tap on the image also closes the share panel if it is open.
				shareLayout.setVisibility(View.GONE);
				break;
			case R.id.btn_share:// 分享
				shareLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_collection:// 收藏
				collectionOperate();
				break;
			case R.id.btn_delete:// 删除
				showDialog();
				break;
			}
		}
	};

	OnItemClickListener shareOnItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, int i,
				long l) {

			// Guards against a position outside shareList before the tag is read.
			if (i < 0 || i >= shareList.size()) {
				return;
			}

			CommonGridItem gItem = shareList.get(i);
			String tag = gItem.gridTag;
			if (tag == null) {
				return;
			}
			// The panel is hidden before the share call, so it is already gone when the share UI
			// appears.
			shareLayout.setVisibility(View.GONE);
			if (tag.equals("WECHAT")) {// 微信
				ShareUtil.getInstance().sendShareImage(SHARE_MEDIA.WEIXIN,
						JVImageViewActivity.this, umShareListener,
						fileArray[fileIndex]);
			} else if (tag.equals("CIRCLE")) {// 微信朋友圈
				ShareUtil.getInstance().sendShareImage(
						SHARE_MEDIA.WEIXIN_CIRCLE, JVImageViewActivity.this,
						umShareListener, fileArray[fileIndex]);
			} else if (tag.equals("QQ")) {// QQ好友
				ShareUtil.getInstance().sendShareImage(SHARE_MEDIA.QQ,
						JVImageViewActivity.this, umShareListener,
						fileArray[fileIndex]);
			} else if (tag.equals("QQZONE")) {// QQ空间
				ShareUtil.getInstance().sendShareImage(SHARE_MEDIA.QZONE,
						JVImageViewActivity.this, umShareListener,
						fileArray[fileIndex]);
			}
		}
	};
	/**
	 * Each toast starts with the platform enum's text, followed by a localized success, failure or
	 * cancel message.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			// The favorite target gets the collection-success message instead of the plain
			// share-success one.
			if (platform.name().equals("WEIXIN_FAVORITE")) {// 收藏
				ToastUtil.show(JVImageViewActivity.this,
						platform + getStr(R.string.share_collection_success));
			} else {
				ToastUtil.show(JVImageViewActivity.this, platform
						+ getStr(R.string.share_success));
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtil.show(JVImageViewActivity.this, platform
					+ getStr(R.string.share_failed));
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtil.show(JVImageViewActivity.this, platform
					+ getStr(R.string.share_cancel));
		}
	};

	private String getStr(int id) {
		return getResources().getString(id);
	}

	@Override
	protected void initUi() {
		// A file opened from the collection may be gone, leaving nothing to show.
		if (fileArray == null || fileArray.length == 0) {
			finish();
			return;
		}

		setContentView(R.layout.imageview_layout);

		imagePager = (ViewPager) findViewById(R.id.imagepager);
		// The adapter holds the same array reference that fileArray points to at this moment.
		adapter = new BrowseAdapter(fileArray);
		imagePager.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		ll_image = (RelativeLayout) findViewById(R.id.ll_image);
		text_bg = (TextView) findViewById(R.id.text_bg);

		rl_bottom_operate = (RelativeLayout) findViewById(R.id.bottom_operate);
		btn_image_share = (Button) findViewById(R.id.btn_share);
		btn_image_collection = (Button) findViewById(R.id.btn_collection);
		btn_image_delete = (Button) findViewById(R.id.btn_delete);

		btn_image_share.setOnClickListener(mOnClickListener);
		btn_image_collection.setOnClickListener(mOnClickListener);
		btn_image_delete.setOnClickListener(mOnClickListener);

		// Moves the pager to the start index taken from the intent, or to 0 for a collection jump.
		imagePager.setCurrentItem(fileIndex);

		// 左右按钮设置背景图片，标题，右边按钮显示状态

		topBarLayout = getTopBarView();
		if (topBarLayout != null) {
			// The counter is one-based, so fileIndex 2 in a folder of 5 images shows "3/5".
			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
					(fileIndex + 1) + "/" + fileArray.length,
					JVImageViewActivity.this);
			topBarLayout.setTitle(folderName);

			// The share button in the top bar appears only when this flag is on; onClick handles
			// its right_btn tap.
			if (OEMConsts.BOOLEAN_USE_SHARE) {
				topBarLayout.setRightExtendButtonRes(R.drawable.tool_icon_share_nor);
			}
		}

		// A path with no stored preference reads as false, meaning not collected.
		if (MySharedPreference.getBoolean(
				fileArray[fileIndex].getAbsolutePath(), false)) {
			btn_image_collection
					.setBackgroundResource(R.drawable.tool_icon_collect1_sel);
		} else {
			btn_image_collection
					.setBackgroundResource(R.drawable.tool_icon_collect1_nor);

		}

		// 初始化分享列表
		initShareList();
		initShareAdapter();

		imagePager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps fileIndex and the collect icon in step with the page the user swiped to.
				fileIndex = position;
				if (MySharedPreference.getBoolean(
						fileArray[fileIndex].getAbsolutePath(), false)) {
					btn_image_collection
							.setBackgroundResource(R.drawable.tool_icon_collect1_sel);
				} else {
					btn_image_collection
							.setBackgroundResource(R.drawable.tool_icon_collect1_nor);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
	}

	/**
	 * Builds one zoomable page per file; each page's view is also its key object.
	 */
	class BrowseAdapter extends PagerAdapter {

		private File[] filesArray;

		private LayoutInflater inflater;

		public BrowseAdapter(File[] fileArray) {
			this.filesArray = fileArray;
			inflater = JVImageViewActivity.this.getLayoutInflater();
		}

		/**
		 * The caller must call notifyDataSetChanged after this so the pager picks up the new
		 * count.
		 */
		public void setData(File[] fileArray) {
			this.filesArray = fileArray;
		}

		@Override
		public int getCount() {
			return filesArray.length;
		}

		/**
		 * Decodes the whole file into a bitmap on the UI thread for every page that is created.
		 * The view is added at child index 0 of the pager.
		 */
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.big_image, view, false);
			TouchImageView currentimage = (TouchImageView) imageLayout
					.findViewById(R.id.currentimage);
			currentimage.setImageBitmap(BitmapFactory.decodeFile(filesArray[position]
					.getAbsolutePath()));
			// Zoom is limited to four times; a tap on the image goes to mOnClickListener to toggle
			// the bottom bar.
			currentimage.setMaxZoom(4f);
			currentimage.setOnClickListener(mOnClickListener);

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		/**
		 * The view is its own key, so the pager matches a page to its key by reference.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/*
	 * 收藏操作
	 */
	protected void collectionOperate() {
		// Toggles collection: a collected path has its key removed rather than set to false, and
		// an uncollected one is stored as true.
		if (MySharedPreference.getBoolean(fileArray[fileIndex].getAbsolutePath(), false)) {
			MySharedPreference.remove(fileArray[fileIndex].getAbsolutePath());
			ToastUtil.show(this, getStr(R.string.collection_no));
			btn_image_collection.setBackgroundResource(R.drawable.tool_icon_collect1_nor);
		} else {
			MySharedPreference.putBoolean(fileArray[fileIndex].getAbsolutePath(), true);
			ToastUtil.show(this, getStr(R.string.collection_yes));
			btn_image_collection.setBackgroundResource(R.drawable.tool_icon_collect1_sel);
		}
	}

	private void showDialog() {
		// The builder is kept and reused; its message and both buttons are set again on each call
		// before a new dialog is created.
		if (builder == null) {
			builder = new CustomDialog.Builder(this);
		}
		builder.setMessage(getString(R.string.delete_tips))
				.setPositiveButton(getString(R.string.delete_confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteImage();
								dialog.dismiss();
							}
						})
				.setNegativeButton(getString(R.string.delete_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * Deletes the current file, then either finishes the activity or reloads the folder into the
	 * pager. Any exception thrown along the way shows the failure toast instead.
	 */
	protected void deleteImage() {
		try {
			FileUtil.delete(fileArray[fileIndex]);
			// Removing the key keeps a deleted path from staying marked as collected.
			MySharedPreference.remove(fileArray[fileIndex].getAbsolutePath());
			// 判断是否为收藏页面跳转过来的，是的话，不用再去刷新ViewPager,返回上级目录即可
			if (isCollectionJump) {
				this.finish();
			} else {
				// 判断文件夹是否存在，且含有子文件
				if (currentFolderPath != null
						&& !"".equalsIgnoreCase(currentFolderPath)) {
					File folder = new File(currentFolderPath);
					// The folder is listed again instead of dropping one entry from the old array,
					// so the pager reflects what is on disk now.
					File[] childFiles = folder.listFiles();
					// If the last image has gone, the empty folder is deleted as well before
					// leaving.
					if (childFiles == null || childFiles.length == 0) {
						folder.delete();
						this.finish();
					} else {
						// Clears the old page views before the adapter is set again with the new
						// array.
						imagePager.removeAllViews();
						fileArray = childFiles;
						adapter.setData(fileArray);
						adapter.notifyDataSetChanged();
						imagePager.setAdapter(adapter);
						// 防止越界
						fileIndex = (fileIndex == 0 ? 0 : (fileIndex - 1));
						imagePager.setCurrentItem(fileIndex);
						imagePager.postInvalidate();
						imagePager.invalidate();
					}
				} else {
					this.finish();
				}
			}
			// finish() does not return from this method, so the success toast also appears on the
			// paths that close the activity.
			ToastUtil.show(this, getStr(R.string.del_image_sucess));
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(this, getStr(R.string.del_image_fail));
		}
	}

	@Override
	protected int getTitleLayout() {
		return super.getTitleLayout();
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

	}

	/**
	 * Handles the top bar buttons, since the activity itself was passed to setTopBar as the
	 * listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button closes the viewer, and right_btn opens the same share panel as the
		// bottom share button.
		case R.id.left_btn:
			this.finish();
			break;
		// 右按钮弹出分享
		case R.id.right_btn:
			shareLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {

	}
}
