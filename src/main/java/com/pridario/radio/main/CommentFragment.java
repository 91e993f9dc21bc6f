/*
 * Shows a video's comments in a bottom sheet two thirds of the screen tall. It loads them from the
 * server page by page and lets a logged-in user post new ones. setBaseActivity and setVideoEntity
 * must be called before the dialog is created, because onCreateDialog builds the adapter with the
 * activity and loadData returns early without a video. The list is shared with CommentAdapter;
 * loadData and the post callback both change it and then notify the adapter. Comments posted from
 * here carry id 0 and are removed when the next server page is appended.
 */
package com.pridario.radio.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pridario.radio.R;
import com.pridario.radio.base.BaseActivity;
import com.pridario.radio.config.VideoConfig;
import com.pridario.radio.entity.BaseEntity;
import com.pridario.radio.entity.CommentInfo;
import com.pridario.radio.entity.CommentListData;
import com.pridario.radio.http.AbstractHttpRepsonse;
import com.pridario.radio.http.VideoHttpManager;
import com.pridario.radio.play.VideoEntity;
import com.pridario.radio.tools.UserHelper;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends BottomSheetDialogFragment {
    BaseActivity baseActivity;
    RecyclerView lRecyclerView;
    CommentAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    List<CommentInfo > lists;
    VideoEntity videoEntity;
    View closeBtn;
    /**
     * The cursor for the next request. 0 asks for the first page, a comment id asks for the page
     * after that comment, and -1 marks the reply to the last request as already handled.
     */
    int pageid = 0;
    /**
     * The last visible adapter position; it is updated on every scroll and read when scrolling
     * stops.
     */
    int lastVisibleItem;

    View commentBtn;

    OnCommentSuccListener onCommentSuccListener;

    public void setOnCommentSuccListener(OnCommentSuccListener onCommentSuccListener) {
        this.onCommentSuccListener = onCommentSuccListener;
    }

    public void setVideoEntity(VideoEntity videoEntity) {
        this.videoEntity = videoEntity;
    }

    private BottomSheetBehavior behavior;

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The list and the cursor are reset each time the dialog is built, so reopening the sheet
        // starts again from the first page.
        lists = new ArrayList<>();
        pageid = 0;
        BottomSheetDialog dialog = new BottomSheetDialog(getContext(),R.style.CustomBottomSheetDialogTheme);

        View view = View.inflate(getContext(), R.layout.fragment_comment, null);
        // Division happens before multiplication, so a 1920-pixel screen gives 1920 / 3 = 640,
        // then 640 × 2 = 1280 pixels of sheet height.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getScreenHeight(getActivity()) / 3*2));
        view.setBackgroundColor(getResources()
                .getColor(android.R.color.transparent));
        dialog.setContentView(view);
        // The behaviour is attached to the container that BottomSheetDialog wraps the content in,
        // hence the parent view; onStart uses it to expand the sheet.
        behavior = BottomSheetBehavior.from((View) view.getParent());

        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {


            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // An offset of -1 means the sheet has slid fully hidden, so the fragment is
                // dismissed instead of staying as an invisible dialog.
                if (slideOffset==-1){
                    dismiss();
                }
            }
        });

        lRecyclerView = view.findViewById(R.id.lRecyclerView);
        adapter = new CommentAdapter(baseActivity, lists);

        linearLayoutManager = new LinearLayoutManager(baseActivity,LinearLayoutManager.VERTICAL,false);
        lRecyclerView.setLayoutManager(linearLayoutManager);
        lRecyclerView.setAdapter(adapter);
        // load the next page once scrolling stops on the last item
        lRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState==RecyclerView.SCROLL_STATE_IDLE){
                    // With 10 rows at positions 0 to 9, the next page loads when scrolling settles
                    // with row 9 visible.
                    if (lastVisibleItem+1==adapter.getItemCount()){
                        loadData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });

        closeBtn = view.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        commentBtn = view.findViewById(R.id.commentBtn);
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input dialog opens only when UserHelper.isLogin returns true.
                if (UserHelper.isLogin(baseActivity, true))
                {
                    CommentDialog commentDialog = new CommentDialog(baseActivity);
                    commentDialog.setOnPreDataListener(new CommentDialog.OnPreDataListener() {
                        @Override
                        public void onData(String contnet) {
                            // The third argument is passed as 0. A reply whose s value is 1 is
                            // handled as success; any other value shows the server's error text.
                            VideoHttpManager.getInstance().addComment(videoEntity.getId(), contnet, 0, new AbstractHttpRepsonse() {
                                @Override
                                public void onSucces(Object response, boolean fromCache) {
                                    BaseEntity data = (BaseEntity) response;
                                    if (data.getS()==1){
                                        baseActivity.showMsg("评论成功");
                                        // The local row is built from the logged-in account, with
                                        // the current time in seconds and no id set, so loadData
                                        // treats it as a local entry for both its cursor and its
                                        // cleanup.
                                        CommentInfo info = new CommentInfo();
                                        info.setNickname(VideoConfig.getLoginAccount().getNickname());
                                        info.setAvatar(VideoConfig.getLoginAccount().getAvatar());
                                        info.setMsg(contnet);
                                        info.setTime((int) (System.currentTimeMillis()/1000));
                                        info.setUid(VideoConfig.getUserId());
                                        lists.add(info);
                                        adapter.notifyDataSetChanged();
                                        // CommentDialog does not close itself after sending, so it
                                        // is closed here, only on success; a failed post keeps the
                                        // typed text.
                                        commentDialog.dismiss();

                                        if (onCommentSuccListener!=null){
                                            onCommentSuccListener.onCommSucc();
                                        }

                                    }else {
                                        baseActivity.showMsg(data.getErr_str());
                                    }
                                }
                            });
                        }
                    });
                    commentDialog.create();
                    commentDialog.show();

                }
            }
        });

        loadData();
        return dialog;
    }

    /**
     * Paging uses a cursor. pageid is the id of the last loaded comment, or 0 for the first page,
     * until its reply comes.
     */
    private void loadData(){
        // Without a video there is nothing to request; the list and the cursor stay as they are.
        if (videoEntity==null){
            return;
        }
        if (lists.size()==0){
            pageid=0;
        }else {
            // A comment sent from this sheet has no id (0), so the cursor is the last comment
            // the server gave; the server's next page brings the sent ones with their ids.
            int last = lists.size()-1;
            // Walking back skips local comments. With ids [51, 50, 0, 0], the loop stops at index
            // 1 and the cursor becomes 50. Index 0 is always used even if its own id is 0.
            while (last>0 && lists.get(last).getId()==0){
                last--;
            }
            pageid = lists.get(last).getId();
        }
        // Captured so the callback can compare the cursor this request was sent with against the
        // current pageid.
        final int cursor = pageid;
        VideoHttpManager.getInstance().getComment(videoEntity.getId(), pageid, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean fromCache) {
                CommentListData data = (CommentListData) response;
                if (data.getS()==1){
                    // The first reply for a cursor spends it, so a page asked for twice (scrolling
                    // stopped again before the reply) is added once.
                    if (cursor!=pageid){
                        return;
                    }
                    // -1 never equals a captured cursor, so a later reply to the same request
                    // returns early until loadData sets a new cursor.
                    pageid = -1;
                    // The first page replaces the list and later pages are appended in place of the
                    // comments sent from here. A null payload leaves the list as it is.
                    if (cursor==0){
                        lists.clear();
                    }
                    if (data.getD()!=null){
                        if (data.getD().getData()!=null){
                            // Trailing local entries are removed before the page is appended. For
                            // example, [51, 50, 0] followed by a page [49, 48] becomes [51, 50,
                            // 49, 48].
                            while (lists.size()>0 && lists.get(lists.size()-1).getId()==0){
                                lists.remove(lists.size()-1);
                            }
                            lists.addAll(data.getD().getData());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    // On failure the list is left unchanged and pageid keeps the cursor, so a
                    // repeated reply for it is still accepted.
                    baseActivity.showMsg(data.getErr_str());
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreateDialog has already set behavior by this point; expanding here opens the sheet at
        // its full height rather than the peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Returns the height of the default display in pixels, used to size the sheet.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        return wm.getDefaultDisplay().getHeight();
    }

    public static interface OnCommentSuccListener{
        public void onCommSucc();
    }
}
