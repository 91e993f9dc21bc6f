/*
 * Shows a paged history of value records in a vertical list and loads the next page when scrolling
 * stops at the last row. The activity and StartValueAdapter share one list: loadData appends each
 * page to it and notifies the adapter, and an empty view appears when the list ends up empty. The
 * scroll listener and loadData share three pieces of state: the page counter, the last visible
 * position and the no-more-data flag.
 */
package com.pridario.radio.main;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridario.radio.R;
import com.pridario.radio.base.BaseActivity;
import com.pridario.radio.entity.StartValueListData;
import com.pridario.radio.http.AbstractHttpRepsonse;
import com.pridario.radio.http.VideoHttpManager;

import java.util.ArrayList;
import java.util.List;

public class StartValueActivity extends BaseActivity {

    RecyclerView recyclerView;
    StartValueAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    List<StartValueListData.StartValueInfo> lists;
    /**
     * Updated by onScrolled on every scroll and read when scrolling stops.
     */
    int lastVisibleItem;

    View emptyView;

    @Override
    protected void initialize() {
        setStatusBarColor(getResources().getColor(R.color.action_bg));
        // The adapter is built from this list in initView, so it must exist by then.
        lists = new ArrayList<>();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_value;
    }
    /**
     * Pages start at 1; page 1 replaces the list and later pages append to it.
     */
    int page = 1;
    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        linearLayoutManager = new LinearLayoutManager(that, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter keeps this same list, so rows added in loadData appear once
        // notifyDataSetChanged is called.
        adapter = new StartValueAdapter(that, lists);
        recyclerView.setAdapter(adapter);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // At the end means the last visible index plus one equals the item count: with 20
                // rows, index 19 gives 20, which requests page 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    if(isNoMoreData){
                        return;
                    }
                    page ++;
                    loadData();
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });

      loadData();
    }

    /**
     * Set when a page comes back empty; nothing in this class clears it, so later scrolls to the
     * end request nothing more.
     */
    boolean isNoMoreData;
    private void loadData() {
        VideoHttpManager.getInstance().startValueList(page, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object result, boolean isCache) {
                StartValueListData data = (StartValueListData) result;
                if(data.getS() != 1){
                    showMsg(data.getErr_str());
                    // The failed page is asked for again on the next scroll to the end.
                    if(page > 1){
                        page --;
                    }
                    return;
                }
                // The first page replaces whatever was shown before.
                if(page == 1){
                    lists.clear();
                }
                // An empty or null page ends paging and returns before appending or notifying the
                // adapter.
                if(data.getD().getData() == null || data.getD().getData().size() == 0){
                    isNoMoreData = true;
                    if(lists.size() == 0){
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.GONE);
                    }
                    return;
                }
                lists.addAll(data.getD().getData());
                adapter.notifyDataSetChanged();
                if(lists.size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }
}
