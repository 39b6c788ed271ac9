/*
 * Shows the replies for one parking spot, loads newer or older pages of them, and lets the user
 * like a reply, tag another user with @ or post a new reply. Every server call goes through
 * loadReplies, likeReply or btnReplyCommitOnClick; their callbacks write into the shared replys
 * list and then call refreshReplyList, which hands that list to a single ReplyAdapter. The adapter
 * reports @ taps and like taps back through mentionHandler and likeHandler. Pull-down, footer
 * clicks and a successful post all call loadReplies with the first or last reply ID as the anchor.
 * setResult(1) tells the caller that the list changed.
 */
package com.bridedex.tingba.function.parking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.adapter.ReplyAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.ReplyBean;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.user.login.LoginActivity;
import com.bridedex.tingba.widget.ClearEditText;
import com.bridedex.tingba.widget.DropDownListView;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * description: 留言、回复列表主页面
 */
public class ParkReplyActivity extends BaseActivity {
    @ViewInject(id = R.id.title)
    TextView titleView;

    @ViewInject(id = R.id.dropDownListView)
    DropDownListView replyList;

    @ViewInject(id = R.id.cedit_Reply)
    ClearEditText replyEdit;

    @ViewInject(id = R.id.btn_ReplyCommit, click = "btnReplyCommitOnClick")
    Button commitButton;

    private InputMethodManager inputMethodManager;
    /**
     * Holds all loaded replies, newest first. The adapter receives this same list object, so every
     * insert and edit here is what the list view shows.
     */
    private ArrayList<ReplyBean> replys = new ArrayList<>();
    /**
     * Stays null until the first successful load, because refreshReplyList creates the adapter
     * lazily.
     */
    private ReplyAdapter replyAdapter;
    /**
     * Read from the "parkId" intent extra and used in both the load and the post URLs.
     */
    private String parkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_reply);
        parkId = getIntent().getStringExtra("parkId");

        inputMethodManager = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // First load with anchor "0" and all flags false. This is the only kind of call whose
        // short result can mark the list as finished.
        loadReplies("0", "N", false, false, false);
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (replyAdapter != null) {
            replyAdapter.onDestroy();
        }
        super.onDestroy();
    }

    private void initViews() {
        titleView.setText(getString(R.string.activity_park_reply_titlebar));
        replyEdit.addTextChangedListener(new ReplyTextWatcher());
        replyList.setOnDropDownListener(new DropDownRefreshListener());
        replyList.setOnBottomListener(new BottomLoadListener());
    }

    /**
     * @param replyId   列表为空时传0，否则传当前列表首条或末条回复的ID
     * @param forward   N：刷新数据；O：更多数据
     */
    private void loadReplies(String replyId, String forward, final boolean isDropDown,
                             final boolean isBottom, final boolean isMyReply) {
        // isDropDown means a pull-down refresh, isBottom means a footer click and isMyReply means
        // a reload after the user posted. These flags decide the end-of-data handling and whether
        // setResult(1) is sent. The replyId/forward pair selects the page: "N" asks for replies
        // newer than the anchor and "O" asks for older ones.
        showLoadingDialog("获取评论");

        mBaseFinalHttp.get(UrlBuilder.buildGetUrl("getParkReply", parkId, replyId, forward),
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String object) {
                        Log.d("ParkReplyActivity", object);
                        dismissLoadingDialog();
                        // Both list indicators are reset before the response is parsed, so every
                        // early return still leaves the header and footer idle.
                        finishLoading();

                        if (JsonUtils.getJsonObj(object) == null) {
                            ToastUtils.showToast(ParkReplyActivity.this,
                                    getString(R.string.toast_services_connect_fail));
                            return;
                        }
                        if (JsonUtils.hasStatusAndIsZero(object)) {
                            ArrayList<ReplyBean> newReplys = JsonUtils.getReplys(object);
                            if (newReplys == null) {
                                ToastUtils.showToast(ParkReplyActivity.this,
                                        getString(R.string.toast_json_exception));
                                return;
                            }
                            // Only a plain first load counts here. If it returns, for example, 9
                            // replies, that is fewer than 15, so the footer is switched off and no
                            // empty "more" request follows. Refreshes and post reloads return only
                            // the newer replies, so a small count from them says nothing about the
                            // end of the data.
                            if (!isBottom && !isDropDown && !isMyReply && newReplys.size() < 15) {
                                markNoMoreData(); // 刷新页面时，网络返回数量少于默认，表示数据库已经完结
                            }
                            // Older pages ("O") are appended after the last item. Newer ones are
                            // inserted at index 0, which keeps the list newest first and keeps
                            // replys.get(0) a valid anchor for the next refresh.
                            if ("O".equals(forward)) {
                                replys.addAll(newReplys);
                            } else {
                                replys.addAll(0, newReplys);
                            }
                            // A refresh or a post reload can bring in new replies, so the caller
                            // receives result code 1.
                            if (isDropDown || isMyReply) {
                                setResult(1);
                            }
                            refreshReplyList();
                            return;
                        }
                        // With status -2 nothing is added. A pull-down shows "already newest", and
                        // a footer load shows "no more" and disables further bottom loads. A plain
                        // first load returns silently.
                        if (JsonUtils.getStatus(object) == -2) { // 数据库没有更多数据，返回status -2
                            if (isDropDown) {
                                ToastUtils.showToast(ParkReplyActivity.this,
                                        getString(R.string.drop_down_list_header_already_new));
                                finishLoading();
                            }
                            if (isBottom) {
                                ToastUtils.showToast(ParkReplyActivity.this,
                                        getString(R.string.drop_down_list_footer_no_more_text));
                                markNoMoreData();
                            }
                            return;
                        }
                        // Any other status shows the server's own message.
                        ToastUtils.showToast(ParkReplyActivity.this, JsonUtils.getMsg(object));
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Log.d("ParkReplyActivity", strMsg + "");
                        dismissLoadingDialog();
                        finishLoading();
                        // The failure toast shows only when the helper reports that a connection
                        // is present.
                        if (StringUtils.isConnectedIfNotToToast(ParkReplyActivity.this)) {
                            ToastUtils.showToast(ParkReplyActivity.this, getString(R.string.toast_get_reply_fail));
                        }
                    }
                });
    }

    private void refreshReplyList() {
        // The first call builds the adapter with both handlers and attaches it. Later calls pass
        // the list to updateReplysAndUi instead of replacing the adapter.
        if (replyAdapter == null) {
            // reply里面包含了评论列表
            replyAdapter = new ReplyAdapter(this, replys, mentionHandler, likeHandler);
            replyList.setAdapter(replyAdapter);
        } else {
            replyAdapter.updateReplysAndUi(replys);
        }
        finishLoading();
    }

    @SuppressLint("HandlerLeak")
    private Handler mentionHandler = new Handler() { // 点击@
        @Override
        public void handleMessage(Message msg) {
            // The adapter sends the tapped user name as msg.obj.
            String name = (String) msg.obj;

            // The edit box is prefilled with the reply prefix. This change also runs
            // ReplyTextWatcher, which enables the commit button.
            replyEdit.setText("回复 @" + name + ":  ");
            replyEdit.setFocusable(true);
            replyEdit.setFocusableInTouchMode(true);
            replyEdit.requestFocus();
            // Moves the cursor after the prefix so that typing continues the reply.
            replyEdit.setSelection(replyEdit.getText().length()); // 光标位置

            // 弹出键盘
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            super.handleMessage(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler likeHandler = new Handler() { // 点赞
        @Override
        public void handleMessage(Message msg) {
            if (!isStateLogined()) {
                ToastUtils.showToast(ParkReplyActivity.this, "请先登录");
                startActivity(new Intent(ParkReplyActivity.this, LoginActivity.class));
            } else {
                // msg.what carries the reply's index in replys, which is used to find its ID.
                int position = msg.what;
                String id = replys.get(position).getId();
                likeReply(position, id, getUserId_2());
            }
        }
    };

    private void likeReply(final int position, String replyId, String userId) {
        showLoadingDialog("请稍候");

        mBaseFinalHttp.get(UrlBuilder.buildGetUrl("upReply", replyId, userId),
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String object) {
                        Log.d("ParkReplyActivity", object);
                        dismissLoadingDialog();

                        if (JsonUtils.getJsonObj(object) == null) {
                            ToastUtils.showToast(ParkReplyActivity.this,
                                    getString(R.string.toast_services_connect_fail));
                            return;
                        }
                        if (JsonUtils.hasStatusAndIsZero(object)) {
                            // The like count is updated locally instead of reloading the list: a
                            // reply with 4 likes becomes 5. position is the index captured when
                            // the like was tapped.
                            ReplyBean replyBean = replys.get(position);

                            int goodNum = replyBean.getGood();
                            goodNum += 1;
                            replyBean.setGood(goodNum);

                            replys.set(position, replyBean);
                            refreshReplyList();
                            // A like changes data the caller shows, so result code 1 is set here
                            // too.
                            setResult(1);
                            return;
                        }
                        ToastUtils.showToast(ParkReplyActivity.this, JsonUtils.getMsg(object));
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Log.d("ParkReplyActivity", strMsg + "");
                        dismissLoadingDialog();
                        finishLoading();
                        if (StringUtils.isConnectedIfNotToToast(ParkReplyActivity.this)) {
                            ToastUtils.showToast(ParkReplyActivity.this,
                                    getString(R.string.toast_services_connect_fail));
                        }
                    }
                });
    }

    public void btnReturnOnClick(View view) {
        finish();
    }

    class ReplyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only text such as "   " trims to empty and keeps the button disabled.
            if (s.length() > 0 && !"".equals(s.toString().trim())) {
                enableCommitButton();
            } else {
                disableCommitButton();
            }
        }
    }

    private void disableCommitButton() {
        commitButton.setBackgroundResource(R.drawable.shape_activity_park_content_btn_reply_unclicked);
        commitButton.setEnabled(false);
    }

    private void enableCommitButton() {
        commitButton.setBackgroundResource(R.drawable.selector_activity_park_content_btn_reply);
        commitButton.setEnabled(true);
    }

    /**
     * 新增回复
     */
    public void btnReplyCommitOnClick(View view) {
        if (!isStateLogined()) {
            ToastUtils.showToast(this, "请先登录");
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // Stops here when no user ID is available, even though the login check passed.
        if (getUserId_2() == null) {
            return;
        }
        StringUtils.hideInputMethod(ParkReplyActivity.this);
        // The trimmed text is UTF-8 encoded before it is put into the post URL.
        final String replyContent = replyEdit.getText().toString().trim();

        showLoadingDialog();
        String url = UrlBuilder.buildPostUrl("addParkReply", parkId,
                StringUtils.getUTF8String(replyContent), getUserId_2());
        mBaseFinalHttp.post(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String object) {
                Log.d("ParkReplyActivity", object);
                dismissLoadingDialog();
                if (JsonUtils.getJsonObj(object) == null) {
                    ToastUtils.showToast(ParkReplyActivity.this,
                            getString(R.string.toast_services_connect_fail));
                    return;
                }
                if (JsonUtils.getStatus(object) != 0) {
                    ToastUtils.showToast(ParkReplyActivity.this, JsonUtils.getMsg(object));
                }

                // The input is cleared, then only replies newer than the current first item are
                // fetched. isMyReply=true makes that load prepend the new reply and set result 1
                // without marking the list as finished.
                replyEdit.setText("");
                // 刷新评论列表
                if (replys.size() == 0) {
                    loadReplies("0", "N", false, false, true);
                } else {
                    loadReplies(replys.get(0).getId(), "N", false, false, true);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.d("ParkReplyActivity", strMsg + "");
                dismissLoadingDialog();
                finishLoading();
                if (StringUtils.isConnectedIfNotToToast(ParkReplyActivity.this)) {
                    ToastUtils.showToast(ParkReplyActivity.this, getString(R.string.toast_reply_fail));
                }
                // The typed text is cleared on failure as well.
                replyEdit.setText("");
            }
        });
    }

    class DropDownRefreshListener implements DropDownListView.OnDropDownListener {
        @Override
        public void onDropDown() {
            // Pull-down asks for replies newer than the current first item. An empty list falls
            // back to anchor "0".
            if (replys.size() == 0) {
                loadReplies("0", "N", true, false, false);
            } else {
                loadReplies(replys.get(0).getId(), "N", true, false, false);
            }
        }
    }

    class BottomLoadListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The footer asks for replies older than the current last item with "O". An empty list
            // instead reloads from "0" with "N".
            if (replys.size() == 0) {
                loadReplies("0", "N", false, true, false);
            } else {
                loadReplies(replys.get(replys.size() - 1).getId(), "O", false, true, false);
            }
        }
    }

    @Override
    protected boolean onNetResponseSuc(NetResult result) {
        return false;
    }

    // 切换键盘
    public void btnKeypadOnClick(View v) {
        if (getWindow().getAttributes().softInputMode == 0) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void finishLoading() {
        // Ends both the pull-down header and the footer indicator, because the caller does not
        // know which one started the load.
        replyList.onDropDownComplete();
        replyList.onBottomComplete();
    }

    private void markNoMoreData() {
        // Turns off further bottom loading and switches the footer to its no-more style.
        replyList.setHasMore(false);
        replyList.setOnBottomStyle(false);
    }
}
