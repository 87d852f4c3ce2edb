/*
 * Drives the account screen inside JVMainActivity. It inflates and binds the layout once, then on
 * each resume shows either a guest label or the stored avatar plus a nickname fetched through
 * JacJni. Taps on the rows open the user-center, settings, help, about and logout flows, or reveal
 * a share grid that lives in the host activity's layout rather than this fragment's. A grid tap
 * maps the item's tag to a SHARE_MEDIA value and hands it to ShareUtil, whose callbacks toast the
 * outcome. mActivity is set in onCreateView and must be non-null before onActivityCreated, init
 * and getStr run.
 */
package com.dratelor.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.jovetech.CloudSee.customer.R;
import com.dratelor.about.JVAboutActivity;
import com.dratelor.base.BaseFragment;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.ShareUtil;
import com.dratelor.commons.Url;
import com.dratelor.consts.AppConsts;
import com.dratelor.person.view.CircleImageView;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.dratelor.set.JVSetActivity;
import com.dratelor.usercenter.JVUserCenterActivity;
import com.dratelor.view.CommonGridAdapter;
import com.dratelor.view.MarqueeTextView;
import com.dratelor.web.JVWebViewActivity;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
public class JVAccountFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Host activity, cast once on first inflation; every dialog, toast, share call and share-grid
     * lookup goes through it, so the host must be a JVMainActivity.
     */
    private JVMainActivity mActivity;

    /**
     * Kept across view recreation so the inflated layout and its bindings are reused;
     * onDestroyView detaches it from its old parent so it can be returned again.
     */
    private View mRootView;

    /**
     * Built lazily on the first logout tap and reused on later taps.
     */
    private CustomDialog mExitDialog;

    private final String TAG = "JVAccountFragment";

    @BindView(R.id.user_center_head_img)
    CircleImageView userCenterHeadImg;

    @BindView(R.id.usercenter_nickname_show)
    MarqueeTextView mNickName;

    // 软件设置
    @BindView(R.id.account_software_settings)
    LinearLayout accountSoftwareSettings;
    // 新手操作
    @BindView(R.id.account_neophyty_operation)
    LinearLayout accountNeophytyOperation;
    // 好友推荐
    @BindView(R.id.account_friend_recommendation)
    LinearLayout accountFriendRecommendation;
    // 关于我们
    @BindView(R.id.account_about_us)
    LinearLayout accountAboutUs;
    // 注销登录
    @BindView(R.id.do_logout)
    LinearLayout do_Logout;

    @BindView(R.id.iv_line_one)
    ImageView iv_line_one;
    
    @BindView(R.id.iv_line_two)
    ImageView iv_line_two;

    /**
     * Inflation, the host cast and binding happen only while mRootView is null; later calls return
     * the same view, so the bound fields keep pointing at it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            // Passing false leaves the view unattached, since the fragment manager adds the
            // returned view to container itself.
            mRootView = inflater.inflate(R.layout.fragment_account, container,
                    false);
            mActivity = (JVMainActivity) getActivity();
            ButterKnife.bind(this, mRootView);
        }

        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows a loading dialog that onResume dismisses.
        mActivity.createDialog("", false);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visitors get a fixed label with no avatar load or nickname request; signed-in users
        // reload both on every resume, so changes made in the user center show when returning
        // here.
        if (MySharedPreference.getBoolean("is_visitor", false)) {
            mNickName.setText(getString(R.string.guest_user));
        } else {
            initHeadImage();
            checkNickName();
        }
        // Runs right after checkNickName is called, whether or not its listener has fired yet.
        mActivity.dismissDialog();
    }

    /**
     * Wires click listeners, fills the share grid and hides the help and recommendation rows with
     * their divider lines. It runs from onActivityCreated, after mActivity is set, because the
     * share views are looked up in the host activity's layout.
     */
    private void init() {
        userCenterHeadImg.setOnClickListener(this);
        accountSoftwareSettings.setOnClickListener(this);
        accountNeophytyOperation.setOnClickListener(this);
        accountFriendRecommendation.setOnClickListener(this);
        accountAboutUs.setOnClickListener(this);
        do_Logout.setOnClickListener(this);
        
        initShareList();

        // The adapter gets shareList after initShareList has filled it; shareOnItemClick indexes
        // the same list, so grid positions and list indices match.
        mShareAdapter = new CommonGridAdapter(mActivity);
        mShareAdapter.setData(shareList);

        // 分享图层在宿主Activity的布局中
        shareLayout = (RelativeLayout) mActivity.findViewById(R.id.share_layout);
        shareGridView = (GridView) mActivity.findViewById(R.id.share_gridview);
        shareGridView.setAdapter(mShareAdapter);
        shareGridView.setHorizontalSpacing(2);
        shareGridView.setVerticalSpacing(2);
        shareGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        shareGridView.setOnItemClickListener(shareOnItemClick);
        // A tap on the overlay background goes to mOnClickListener, which hides it again.
        shareLayout.setOnClickListener(mOnClickListener);
        
        if (ConfigUtil.getLanguage() != 2) {

        }
        // These rows are hidden on every path, so their cases in onClick are reached only if this
        // changes.
        accountNeophytyOperation.setVisibility(View.GONE);
        accountFriendRecommendation.setVisibility(View.GONE);
        iv_line_one.setVisibility(View.GONE);
        iv_line_two.setVisibility(View.GONE);
    }

    /**
     * 本地加载自定义头像
     */
    private void initHeadImage() {
        // 获取login name
        String guid = MySharedPreference.getString("user_name");
        // With no stored user name the default avatar is shown; otherwise the file path is
        // USERCENTER_IMAGE_HEAD plus the name plus ".png", so name "a" reads a.png in that folder.
        if (TextUtils.isEmpty(guid)) {
            userCenterHeadImg.setImageDrawable(getResources().getDrawable(
                    R.drawable.content_icon_myavatar_nor));
        } else {
            Bitmap headImg = BitmapFactory.decodeFile(AppConsts.USERCENTER_IMAGE_HEAD
                    + guid + ".png");
            // decodeFile returns null when the file is missing or cannot be decoded, so both cases
            // fall back to the default drawable.
            if (headImg != null) {
                userCenterHeadImg.setImageBitmap(headImg);
            } else {
                userCenterHeadImg.setImageDrawable(getResources().getDrawable(
                        R.drawable.content_icon_myavatar_nor));
            }
        }
    }

    /**
     * Requests property 4 with the "getNickName" key. On success the JSON "nickname" field is
     * shown and cached under "nickname", and an absent field clears the label; on error the label
     * shows the preference stored under "UserName".
     */
    private void checkNickName() {
        JacJni.getInstance().getProperty(4, "getNickName",
                new ResponseListener() {

                    @Override
                    public void onSuccess(String result, boolean isCache) {
                        Log.e(TAG, "get nick name = " + result);
                        Object nickValue = JSONObject.parseObject(result)
                                .get("nickname");
                        // get returns null when the key is absent or holds JSON null, so toString
                        // is only called on a present value.
                        String nickName = nickValue != null ? nickValue.toString() : null;
                        if (nickName != null) {
                            mNickName.setText(nickName);
                            // 保存到SharedPreference
                            MySharedPreference.putString("nickname", nickName);
                        } else {
                            mNickName.setText("");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        mNickName.setText(MySharedPreference
                                .getString("UserName"));
                    }
                });
    }

    /**
     * Dispatches by view id; a guest tapping the avatar gets a toast instead of the user center.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.user_center_head_img:
            if (MySharedPreference.getBoolean("is_visitor", false)) {
                ToastUtil
                        .show(mActivity, getString(R.string.guest_user_toast));
            } else {
                startActivity(new Intent(mActivity, JVUserCenterActivity.class));
            }
            break;
        case R.id.account_software_settings:
            startActivity(new Intent(mActivity, JVSetActivity.class));
            break;
        case R.id.account_neophyty_operation:
            // The help page opens in the in-app web view, with its URL, a help-page flag and the
            // title resource passed as extras.
            Intent intent = new Intent();
            intent.setClass(mActivity, JVWebViewActivity.class);
            intent.putExtra("url", Url.HELP_CENTER_PATH);
            intent.putExtra("isHelpPage", true);
            intent.putExtra("titleResId", R.string.help_center);
            startActivity(intent);
            break;
        // 弹分享的图层
        case R.id.account_friend_recommendation:
        	// Only shows the overlay; sharing starts when a grid item is tapped.
        	shareLayout.setVisibility(View.VISIBLE);
            break;
        case R.id.account_about_us:
            startActivity(new Intent(mActivity, JVAboutActivity.class));
            break;
        case R.id.do_logout:
            showExitDialog();
            break;
        default:
            break;
        }
    }

    
    //分享用的
    CommonGridAdapter mAdapter = null;
    CommonGridAdapter mShareAdapter = null;
    List<CommonGridAdapter.CommonGridItem> itemList = new ArrayList<>();
    List<CommonGridAdapter.CommonGridItem> shareList = new ArrayList<>();
    
    RelativeLayout shareLayout;
    GridView moreGridView;
    GridView shareGridView;
    
    /**
     * Positions outside shareList are ignored. For a tagged item the overlay is hidden first, then
     * the tag picks the platform: position 1 holds "CIRCLE" and maps to WEIXIN_CIRCLE, while an
     * unknown tag just hides the overlay.
     */
    AdapterView.OnItemClickListener shareOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(position <0 || position >= shareList.size())
                return;
            CommonGridAdapter.CommonGridItem gItem = shareList.get(position);
            String tag = gItem.gridTag;
            if (tag != null) {
            	shareLayout.setVisibility(View.GONE);
                if (tag.equals("WECHAT")) {
                    ShareUtil.getInstance().sendShare(SHARE_MEDIA.WEIXIN, mActivity, umShareListener);
                } else if (tag.equals("CIRCLE")) {
                    ShareUtil.getInstance().sendShare(SHARE_MEDIA.WEIXIN_CIRCLE, mActivity, umShareListener);
                }  else if (tag.equals("QQ")) {
                    ShareUtil.getInstance().sendShare(SHARE_MEDIA.QQ, mActivity, umShareListener);
                } else if (tag.equals("QQZONE")) {
                    ShareUtil.getInstance().sendShare(SHARE_MEDIA.QZONE, mActivity, umShareListener);
                }
            } 
        }
    };

    /**
     * Reports each share outcome with a toast naming the platform; a WEIXIN_FAVORITE result gets
     * the saved-to-favourites wording instead of the shared wording.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            if (platform.name().equals("WEIXIN_FAVORITE")) {
            	ToastUtil.show(mActivity, platform + " 收藏成功啦");
            } else {
            	ToastUtil.show(mActivity, platform + "  分享成功啦");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        	ToastUtil.show(mActivity, platform + "  分享失败啦");
            // The throwable may be null, so its message is logged only when present.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        	ToastUtil.show(mActivity, platform + "  分享取消了");
        }
    };

    /**
     * Only the share_layout id is handled, so a tap on the overlay background closes it.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v != null) {
                switch (v.getId()) {

                case R.id.share_layout:
                	shareLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
                }
            }
        }
    };
    
    
    /**
     * Clears first so a repeated init does not duplicate items. The add order fixes grid positions
     * 0 to 3, and each tag must match a branch in shareOnItemClick to do anything.
     */
    void initShareList() {
        shareList.clear();
        shareList.add(new CommonGridAdapter.CommonGridItem(R.drawable.share_item_weixin, getStr(R.string.share_wechat),"WECHAT"));
        shareList.add(new CommonGridAdapter.CommonGridItem(R.drawable.share_item_weixin_circle, getStr(R.string.share_wechat_circle),"CIRCLE"));
        shareList.add(new CommonGridAdapter.CommonGridItem(R.drawable.share_item_qq, getStr(R.string.share_qq),"QQ"));
        shareList.add(new CommonGridAdapter.CommonGridItem(R.drawable.share_item_qqzone, getStr(R.string.share_qqzone),"QQZONE"));
    }
    
    /**
     * Resolves through mActivity rather than the fragment, so it depends on onCreateView having
     * set mActivity.
     */
    String getStr(int id) {
        return mActivity.getResources().getString(id);
    }
    
    
    /**
     * 退出登录的dialog
     */
    private void showExitDialog() {
        // Built once; both buttons dismiss it and only the positive one calls invokeLogout, whose
        // exceptions are caught and printed so the screen keeps running if logout throws.
        if (mExitDialog == null) {
            mExitDialog = new CustomDialog.Builder(getActivity())
                    .setMessage(R.string.user_logout_tips)
                    .setNegativeButton(R.string.user_logout_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton(R.string.user_logout_yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    try {
                                        mActivity.invokeLogout();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).create();
           
            // Back press and taps outside also close it, the same as the negative button.
            mExitDialog.setCanceledOnTouchOutside(true);
            mExitDialog.setCancelable(true);
            
        }
        // Skips show while the dialog is already visible, so a quick second tap does not show it
        // again.
        if (!mExitDialog.isShowing()) {
            mExitDialog.show();
        }
    }

    /**
     * Overrides left empty; this screen reacts to no notifications or handler messages.
     */
    @Override
    public void onNotify(final int what, final int arg1, final int arg2,
            final Object obj) {

    }

    @Override
    public void onHandler(final int what, final int arg1, final int arg2,
            final Object obj) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mRootView outlives the view, so it is removed from its parent here; onCreateView returns
        // it again, and Android rejects adding a view that still has a parent.
        if (mRootView != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        
    }
}
