/*
 * A screen that shows the user's withdrawal records in a vertical RecyclerView. It fetches one
 * page from withDrawList into a list shared with WithDrawListAdapter, and shows an empty view when
 * there is nothing to display. The mission button closes the screen and posts
 * EventShowMissionMessage.
 */
package com.pridario.radio.wallet;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridario.radio.R;
import com.pridario.radio.base.BaseActivity;
import com.pridario.radio.entity.WithDrawListData;
import com.pridario.radio.entity.event.EventShowMissionMessage;
import com.pridario.radio.http.AbstractHttpRepsonse;
import com.pridario.radio.http.UserHttpManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WithDrawListActivity extends BaseActivity {
    WithDrawListAdapter adapter;
    List<WithDrawListData.WithDrawInfo> lists;
    RecyclerView recyclerView;
    View emptyView;
    View missionBtn;
    /**
     * The page number sent to the server. A value of 1 clears earlier entries before new ones are
     * added.
     */
    int page = 1;

    @Override
    protected void initialize() {
        // Created here, before initView hands it to the adapter, so the adapter and loadData share
        // one list.
        lists = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_with_draw_list;
    }

    @Override
    protected void initView() {
        adapter = new WithDrawListAdapter(that, lists);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        emptyView = findViewById(R.id.emptyView);
        missionBtn = findViewById(R.id.missionBtn);
        missionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                EventBus.getDefault().post(new EventShowMissionMessage());
            }
        });
        loadData();
    }

    private void loadData() {
        UserHttpManager.getInstance().withDrawList(page, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object result, boolean isCache) {
                WithDrawListData withDrawListData = (WithDrawListData) result;
                // Any s other than 1 shows the server's error text and leaves the list unchanged.
                if (withDrawListData.getS() != 1) {
                    showMsg(withDrawListData.getErr_str());
                    return;
                }
                // A null or empty page adds nothing. The empty view then depends only on whether
                // earlier entries are already listed.
                if (withDrawListData.getD().getData() == null || withDrawListData.getD().getData().size() == 0) {
                    if (lists.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    return;
                }

                // Only the first page clears the list, so a later page would be appended to the
                // entries already shown.
                if (page == 1) {
                    lists.clear();
                }
                lists.addAll(withDrawListData.getD().getData());
                adapter.notifyDataSetChanged();
                // Recomputed after the add so the empty view matches what the list now holds.
                if (lists.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }
}
