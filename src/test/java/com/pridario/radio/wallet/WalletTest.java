/*
 * Drives the wallet screens of logged-in users against the test backend. A balance is built by
 * claiming red packets, then withdrawal is tried with too large an option, through the account
 * dialog's checks, after a success, and after the balance has been drained behind the screen's
 * back. The second test checks the record list, empty at first and then with one pending record.
 * Amounts are in cents and shown as yuan with two decimals.
 */
package com.pridario.radio.wallet;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.pridario.radio.R;
import com.pridario.radio.entity.AddStartValueData;
import com.pridario.radio.entity.BaseEntity;
import com.pridario.radio.http.UserHttpManager;
import com.pridario.radio.http.VideoHttpManager;
import com.pridario.radio.main.ScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends ScreenTest {

    @Test
    public void withdrawAsksAccountOnceAndShowsRefusals() {
        loginAs("13800001301");
        int money = 0;
        // Two claims, each adding its getRet amount in cents to the expected balance.
        for (int i = 0; i < 2; i++) money += ((AddStartValueData) reply(UserHttpManager.getInstance()::getRedPacket)).getD().getRet();
        WalletActivity wallet = start(WalletActivity.class);
        // after is the balance less 100 cents, the amount option 0 withdraws; with 250 cents,
        // before is "2.50" and after "1.50".
        String before = String.format("%.2f", money / 100.0), after = String.format("%.2f", (money - 100) / 100.0);
        await(() -> text(wallet, R.id.moneyText).equals(before));
        GridView options = wallet.findViewById(R.id.gridView);
        assertEquals(4, options.getCount());

        // Option 3 exceeds the balance, so the request is refused with a toast before any account
        // dialog is shown.
        options.performItemClick(null, 3, 3);
        wallet.findViewById(R.id.withDrawBtn).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        options.performItemClick(null, 0, 0);
        wallet.findViewById(R.id.withDrawBtn).performClick();
        Dialog account = ShadowDialog.getLatestDialog();
        // An empty account is refused first, then an empty name.
        account.findViewById(R.id.confimBtn).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        ((EditText) account.findViewById(R.id.accontInput)).setText("pay@x.cn");
        account.findViewById(R.id.confimBtn).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) account.findViewById(R.id.nameInput)).setText(" 张三 ");
        account.findViewById(R.id.confimBtn).performClick();
        // Option 2 is chosen while the withdrawal is still going, before the balance reloads.
        options.performItemClick(null, 2, 2);
        await(() -> text(wallet, R.id.moneyText).equals(after));
        assertEquals("申请成功，将在三个工作日后到账", ShadowToast.getTextOfLatestToast());
        // The reload keeps the amount of the option shown as chosen.
        wallet.findViewById(R.id.withDrawBtn).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        String tips = "";
        // The tip switcher rotates, so its text is sampled twelve times, idling between samples.
        for (int i = 0; i < 12; i++) {
            tips += text(wallet, R.id.vertidertical_switch_textview) + "\n";
            idleFor(3);
        }
        // The phone 13800001301 appears with its middle four digits masked, as 138****1301, and
        // 100 cents as 1 yuan.
        assertTrue(tips, tips.contains("用户138****1301 成功提现1元"));

        // Withdrawn elsewhere meanwhile: the backend refuses what the screen still offers.
        while (((BaseEntity) reply(l -> VideoHttpManager.getInstance().withdraw(100, "pay@x.cn", "张三", l))).getS() == 1) ;
        options.performItemClick(null, 0, 0);
        wallet.findViewById(R.id.withDrawBtn).performClick();
        // The backend's refusal arrives as a new dialog, not a toast, so the test waits for a
        // dialog other than the account one.
        await(() -> ShadowDialog.getLatestDialog() != account);
        assertEquals("余额不足", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.titleText));
    }

    @Test
    public void withdrawRecordsListedOrEmpty() {
        loginAs("13800001401");
        WithDrawListActivity none = start(WithDrawListActivity.class);
        // A user with no withdrawals gets the empty view.
        await(() -> none.emptyView.getVisibility() == View.VISIBLE);

        reply(UserHttpManager.getInstance()::getRedPacket);
        reply(l -> VideoHttpManager.getInstance().withdraw(100, "pay@x.cn", "李四", l));
        WithDrawListActivity activity = start(WithDrawListActivity.class);
        await(() -> activity.adapter.getItemCount() == 1);
        // The row is created and bound directly to read the texts of position 0.
        WithDrawListAdapter.ViewHolder row = activity.adapter.createViewHolder(activity.recyclerView, 0);
        activity.adapter.bindViewHolder(row, 0);
        assertEquals("提现1.00元", text(row.itemView, R.id.moneyText));
        assertEquals("审核中", text(row.itemView, R.id.statusText));
    }
}
