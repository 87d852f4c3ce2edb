/*
 * Hosts the album tab: a ViewPager of album pages under a tab strip, plus an edit mode for
 * selecting and deleting files. It controls the pages through EventBus AlbumEvents tagged 0
 * (select all or none), 4 (edit on or off) and 3 (delete), each stamped with the current page
 * index. Events the pages post back are tagged 2 (selected count), 5 (select-all state) and 6
 * (reset), and update the top bar and the delete bars. The delete bars belong to the host
 * activity's layout, not this fragment's. The fragment registers with EventBus on the first
 * onCreateView and unregisters in onDetach.
 */
package com.dratelor.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.album.JVAlbumFragmentPagerAdapter;
import com.dratelor.base.BaseFragment;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.bean.AlbumEvent;
import com.dratelor.view.PagerSlidingTabStrip;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JVPhotoFragment extends BaseFragment implements View.OnClickListener {
	private TopBarLayout mTopBarView;
	private ViewPager mViewPager;
	private PagerSlidingTabStrip mTabStrip;
	private View mRootView;

	private JVAlbumFragmentPagerAdapter mPagerAdapter;
	/**
	 * True while the left button reads "select none", so its next press posts selectAll false.
	 */
	private boolean leftBtnClicked = false;
	/**
	 * Static reference to the fragment, set on the first onCreateView.
	 */
	public static JVPhotoFragment instance = null;

	/**
	 * Index of the selected page, copied into each posted AlbumEvent as its page.
	 */
	public int fragmentIndex = 0;

	/**
	 * Host activity; the cast requires the host to be JVMainActivity, whose layout holds the
	 * delete bars.
	 */
	private JVMainActivity mmActivity;
	private RelativeLayout rl_bottom_layout_delete,
			rl_bottom_layout_delete_cancel;

	private TextView deleteConfirm, deleteCancel, operate_delete;
	
	/**
	 * Selected count from the latest tag 2 event. Zero makes a delete tap show a toast instead of
	 * the confirmation bar.
	 */
	private int deleteCount = 0;
	
	private FrameLayout right_btn;
	private FrameLayout left_btn;

	public JVPhotoFragment() {

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// Registration sits inside this branch so a repeated onCreateView does not register again,
		// which EventBus rejects.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_album, container, false);
			EventBus.getDefault().register(this);

			mmActivity = (JVMainActivity) getActivity();
			instance = this;
			fragmentIndex = 0;
			initUI();
		}
		return mRootView;
	}

	protected void initUI() {
		mTopBarView = (TopBarLayout) mRootView.findViewById(R.id.topbar);
		// -1 leaves the left button unset. The listener is null because both buttons get this
		// fragment as their click listener below.
		mTopBarView.setTopBar(-1, R.drawable.selector_edit_bg,
				R.string.album_home, null);
		right_btn = (FrameLayout) mRootView.findViewById(R.id.right_btn);
		left_btn = (FrameLayout) mRootView.findViewById(R.id.left_btn);
		right_btn.setOnClickListener(this);
		left_btn.setOnClickListener(this);
		
		// Looked up in the activity because the delete bars live in its layout, so they must be
		// present when initUI runs.
		rl_bottom_layout_delete = (RelativeLayout) mmActivity
				.findViewById(R.id.bottom_layout_delete);
		operate_delete = (TextView) mmActivity.findViewById(R.id.operate_delete);
		rl_bottom_layout_delete_cancel = (RelativeLayout) mmActivity
				.findViewById(R.id.bottom_layout_delete_cancel);
		deleteConfirm = (TextView) mmActivity.findViewById(R.id.operate_head);
		deleteCancel = (TextView) mmActivity.findViewById(R.id.operate_foot);
		operate_delete.setOnClickListener(this);
		deleteConfirm.setOnClickListener(this);
		deleteCancel.setOnClickListener(this);

		rl_bottom_layout_delete.setOnClickListener(this);
		rl_bottom_layout_delete_cancel.setOnClickListener(this);

		mViewPager = (ViewPager) mRootView.findViewById(R.id.pager);
		mTabStrip = (PagerSlidingTabStrip) mRootView.findViewById(R.id.tabs);
		mTabStrip
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// A page change records the new index and restores the non-edit bar
						// through initMenu, without posting an event.
						fragmentIndex = position;
						initMenu();
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {
                        // Outside edit mode (a page change leaves it) a scroll state change resets
                        // the count, so delete shows the "nothing selected" toast until a type 2
                        // event reports a new count. A drag back to the same page keeps it.
                        if (rl_bottom_layout_delete.getVisibility() == View.GONE) {
                            deleteCount = 0;
                        }
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Child fragment manager keeps the album pages nested in this fragment. The adapter is
		// attached here, after onCreateView has found the pager and strip.
		mPagerAdapter = new JVAlbumFragmentPagerAdapter(getChildFragmentManager(),
				getResources());
		mViewPager.setAdapter(mPagerAdapter);
		mTabStrip.setViewPager(mViewPager);
		mTabStrip.notifyDataSetChanged();
		mPagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the register call in onCreateView.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (null != mRootView) {
			ViewGroup viewgroup = (ViewGroup) mRootView.getParent();
			// Same detach as in the news fragment, since onCreateView returns the cached view.
			viewgroup.removeView(mRootView);
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	public void onHandler(int what, int type, int arg2, Object object) {
	}

	/**
	 * 恢复到非编辑状态
	 */
	private void initMenu() {
		// Resets only the views; deleteCount and leftBtnClicked keep their values.
		mTopBarView.setRightButtonRes(R.drawable.selector_edit_bg);
		mTopBarView.setLeftButtonRes(-1);
		operate_delete.setText(R.string.album_delete);
		rl_bottom_layout_delete.setVisibility(View.GONE);
		rl_bottom_layout_delete_cancel.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.left_btn) {
			// 左侧按钮
			AlbumEvent albumEvent = new AlbumEvent(0);
			// Toggles select-all. On entering edit mode leftBtnClicked is false, so the first
			// press sets the label to "select none" and posts selectAll true.
			if (leftBtnClicked) {
				leftBtnClicked = false;
				mTopBarView.setLeftTextRes(R.string.album_select_all);
				albumEvent.setSelectAll(false);
			} else {
				mTopBarView.setLeftTextRes(R.string.album_select_none);
				leftBtnClicked = true;
				albumEvent.setSelectAll(true);
			}
			albumEvent.setPage(fragmentIndex);
			EventBus.getDefault().post(albumEvent);
		} else if (viewId == R.id.right_btn) {
			// 右侧按钮
			AlbumEvent ae = new AlbumEvent(4);
			// A hidden delete bar means not in edit mode: this press enters it, resets the left
			// label and posts edit true. Otherwise initMenu exits and posts edit false.
			if (rl_bottom_layout_delete.getVisibility() == View.GONE) {
				mTopBarView.setRightTextRes(R.string.album_finish);
				mTopBarView.setLeftTextRes(R.string.album_select_all);
				leftBtnClicked = false;
				rl_bottom_layout_delete.setVisibility(View.VISIBLE);
				ae.setEdit(true);
			} else {
				ae.setEdit(false);
				initMenu();
			}
			ae.setPage(fragmentIndex);
			EventBus.getDefault().post(ae);
		} else if (viewId == R.id.bottom_layout_delete
				|| viewId == R.id.operate_delete) {
			// With deleteCount 0 a toast asks for a selection; otherwise the confirmation bar is
			// shown.
			if (deleteCount == 0) {
				ToastUtil.show(mmActivity, getStr(R.string.album_noticedelect));
			} else {
				rl_bottom_layout_delete_cancel.setVisibility(View.VISIBLE);
			}
		} else if (viewId == R.id.bottom_layout_delete_cancel
				|| viewId == R.id.operate_foot) {
			// Cancel hides the confirmation bar and leaves the delete bar showing.
			rl_bottom_layout_delete.setVisibility(View.VISIBLE);
			rl_bottom_layout_delete_cancel.setVisibility(View.GONE);
		} else if (viewId == R.id.operate_head) {
			// Shows the success toast, then posts tag 3 for the current page.
			ToastUtil.show(mmActivity, getStr(R.string.del_image_sucess));
			sendEventToDeleteFile();
		}
	}

	private String getStr(int id) {
		return getResources().getString(id);
	}

	private void sendEventToDeleteFile() {
		AlbumEvent albumEvent = new AlbumEvent(3);
		albumEvent.setPage(fragmentIndex);
		EventBus.getDefault().post(albumEvent);
	}

	/**
	 * 接收相册事件
	 *
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventBus(AlbumEvent event) {
		// Delivered on the main thread. Tag 2 builds the label from the count, e.g. 3 gives the
		// click-delete text, then "3", then the files text.
		switch (event.getEventTag()) {
		case 2:
			// 事件 记录选中个数
			deleteCount = event.getSelectedCount();
			deleteConfirm.setText(getStr(R.string.album_click_delete)
					+ deleteCount + getStr(R.string.album_files));
			break;
		case 5:
			// 事件 保存当前全选状态
			if (event.isSelectAll()) {
				leftBtnClicked = false;
				mTopBarView.setLeftTextRes(R.string.album_select_all);
			} else {
				leftBtnClicked = true;
				mTopBarView.setLeftTextRes(R.string.album_select_none);
			}
			break;
		case 6:
			// 事件 重置状态
			initMenu();
			deleteCount = 0;
			deleteConfirm.setText(getStr(R.string.album_click_delete)
					+ deleteCount + getStr(R.string.album_files));
			break;
		default:
			break;
		}
	}
}
