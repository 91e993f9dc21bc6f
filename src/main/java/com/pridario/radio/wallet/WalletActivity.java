/*
 * A wallet screen that loads a balance, scrolling tips and withdrawal amount options from
 * walletDetail, then lets the user pick an amount and request a withdrawal. The loadData method
 * fills the shared lists, the account fields and currentMoney, and the withdrawal button reads
 * them. A missing account or name is first collected through AccontDialog, and a successful
 * withdrawal reloads the data.
 */
package com.pridario.radio.wallet;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pridario.radio.R;
import com.pridario.radio.base.BaseActivity;
import com.pridario.radio.config.VideoConfig;
import com.pridario.radio.entity.BaseEntity;
import com.pridario.radio.entity.WalletData;
import com.pridario.radio.entity.event.EventShowMissionMessage;
import com.pridario.radio.http.AbstractHttpRepsonse;
import com.pridario.radio.http.VideoHttpManager;
import com.pridario.radio.login.LoginActivity;
import com.pridario.radio.tools.BonusConfig;
import com.pridario.radio.tools.UserHelper;

import de.greenrobot.event.EventBus;

import io.github.staray.library.VerticalScrollTextView;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends BaseActivity {
    View checkMissionBtn, bindPhoneBtn, withDrawBtn;
    TextView moneyText;
    /**
     * The account and the name are filled from the server by loadData, or from AccontDialog when
     * the server returns them empty.
     */
    String accont;
    String name;
    VerticalScrollTextView verticalScrollTextView;
    GridView gridView;
    WalletAdapter adapter;
    /**
     * This list object is shared with WalletAdapter, which is why loadData clears and refills it
     * in place instead of replacing it.
     */
    List<Integer> lists;
    int currentMoney;
    /**
     * The amount of the selected option, in the same units as currentMoney. It stays 0 until an
     * item is clicked or loadData finishes.
     */
    int withDrawMoney;

    @Override
    protected void initialize() {
        lists = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initView() {
        checkMissionBtn = findViewById(R.id.checkMissionBtn);
        moneyText = (TextView) findViewById(R.id.moneyText);
        bindPhoneBtn = findViewById(R.id.bindPhoneBtn);
        withDrawBtn = findViewById(R.id.withDrawBtn);
        verticalScrollTextView = (VerticalScrollTextView) findViewById(R.id.vertidertical_switch_textview);
        gridView = (GridView) findViewById(R.id.gridView);
        adapter = new WalletAdapter(that, lists);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapter.setSelectIndex(i);
                // The clicked option becomes the amount to withdraw, and the adapter redraws the
                // highlight.
                withDrawMoney = adapter.getItem(i);
            }
        });
        checkMissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes this screen and posts the event so the screen that receives it can show
                // missions.
                finish();
                EventBus.getDefault().post(new EventShowMissionMessage());
            }
        });
        bindPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(that, LoginActivity.class);
                intent.putExtra(LoginActivity.IS_BIND_PHONE, true);
                startActivity(intent);
            }
        });
        withDrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A zero balance returns silently. A balance below the chosen amount shows a
                // message instead, for example a balance of 500 with an option of 1000.
                if (currentMoney == 0) {
                    return;
                }
                if (currentMoney < withDrawMoney) {
                    showMsg("余额不足");
                    return;
                }
                if (TextUtils.isEmpty(accont) || TextUtils.isEmpty(name)) {
                    // When account details are missing they are asked for first. The values are
                    // kept in the fields, and the withdrawal starts once the dialog confirms.
                    new AccontDialog.Builder(that).setOnAccontLisntener(new AccontDialog.OnAccontLisntener() {
                        @Override
                        public void onAccont(String account, String userName) {
                            accont = account;
                            name = userName;
                            withDraw();
                        }
                    }).create().show();
                    return;
                }
                withDraw();
            }
        });

        // A logged-in user with no phone number sees only the bind button. Everyone else,
        // including users who are not logged in, sees the withdrawal button.
        if (UserHelper.isLogin(that, false)) {
            if (TextUtils.isEmpty(VideoConfig.getLoginAccount().getPhone())) {
                bindPhoneBtn.setVisibility(View.VISIBLE);
                withDrawBtn.setVisibility(View.GONE);
            } else {
                bindPhoneBtn.setVisibility(View.GONE);
                withDrawBtn.setVisibility(View.VISIBLE);
            }
        } else {
            bindPhoneBtn.setVisibility(View.GONE);
            withDrawBtn.setVisibility(View.VISIBLE);
        }
        loadData();
    }

    private void withDraw() {
        VideoHttpManager.getInstance().withdraw(withDrawMoney, accont, name, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object result, boolean isCache) {
                BaseEntity user = (BaseEntity) result;
                // Any s other than 1 shows the server's error text in a WithDrawDialog. Its title
                // and action text are set before create so that the dialog's view picks them up.
                if (user.getS() != 1) {
                    WithDrawDialog withDrawDialog = new WithDrawDialog(that);
                    withDrawDialog.setTitle(user.getErr_str());
                    withDrawDialog.setActionTitle("我知道了");
                    withDrawDialog.create();
                    withDrawDialog.show();
                    return;
                }
                showMsg("申请成功，将在三个工作日后到账");
                // Reloading refreshes the balance and the account fields after a successful
                // request.
                loadData();
            }
        });
    }

    private void loadData() {
        VideoHttpManager.getInstance().walletDetail(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object result, boolean isCache) {
                WalletData walletData = (WalletData) result;
                if (walletData.getS() != 1) {
                    showMsg(walletData.getErr_str());
                    return;
                }
                verticalScrollTextView.setList(walletData.getD().getTips());
                verticalScrollTextView.start();
                // The options are replaced in place, then the adapter is notified so the grid
                // redraws.
                lists.clear();
                lists.addAll(walletData.getD().getWithdraw_options());
                adapter.notifyDataSetChanged();
                accont = walletData.getD().getData().getAlipay();
                name = walletData.getD().getData().getName();
                currentMoney = walletData.getD().getData().getMoney();
                moneyText.setText(BonusConfig.formatMoney(walletData.getD().getData().getMoney()));
                // Recomputes the amount from the adapter's current selection so that it matches
                // the refreshed option list.
                withDrawMoney = adapter.getItem(adapter.getSelectIndex());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scrolling tips that loadData started.
        verticalScrollTextView.stop();
    }
}
