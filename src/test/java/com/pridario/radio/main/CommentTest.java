/*
 * Drives the comment sheet of the first feed video from start to finish: opening it logged out,
 * paging it by the last comment's id, rejecting blank input and sending a comment. The sheet is
 * looked up in the fragment manager under the tag "CommentFragment", and each reopen builds a new
 * fragment, so later assertions go through the instance found after the latest click. The video's
 * comment count is read once at the start, and every expected list size and index is derived from
 * it.
 */
package com.pridario.radio.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;

import com.pridario.radio.AppTest;
import com.pridario.radio.R;
import com.pridario.radio.http.AbstractHttpRepsonse;
import com.pridario.radio.http.VideoHttpManager;
import com.pridario.radio.login.LoginActivity;
import com.pridario.radio.play.FeedTest;
import com.pridario.radio.play.VideoAdapter;
import com.pridario.radio.play.VideoEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

public class CommentTest extends AppTest {

    @Test
    public void commentsPageByLastIdAndSentCommentRaisesCount() {
        FeedTest.media();
        // feed(6) resumes after id 6, so position 0 is the video after that id; its com_num is
        // read before any comment is added.
        MainActivity activity = FeedTest.feed(6);
        FragmentManager fm = activity.getSupportFragmentManager();
        VideoAdapter.VideoViewHolder h = FeedTest.holder(activity, 0);
        VideoEntity video = ((VideoAdapter) FeedTest.list(activity).getAdapter()).getDataByPosition(0);
        int count = video.getCom_num();
        h.commentBtn.performClick();
        await(() -> fm.findFragmentByTag("CommentFragment") != null);
        CommentFragment first = (CommentFragment) fm.findFragmentByTag("CommentFragment");
        // The first load lists exactly as many comments as com_num reports, which ties the list to
        // the count shown on the feed row.
        await(() -> first.lists.size() == count);
        first.commentBtn.performClick();
        // While logged out, the sheet's comment button opens the login screen instead of the input
        // dialog.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 30 more comments than a page holds: the second page comes after the last comment's id.
        loginAs("13900000402");
        // Counts successful replies, so the sheet is reopened only after all 30 comments exist on
        // the server.
        AtomicInteger sent = new AtomicInteger();
        for (int i = 0; i < 30; i++) {
            VideoHttpManager.getInstance().addComment(video.getId(), "评论" + i, 0, new AbstractHttpRepsonse() {
                @Override
                public void onSucces(Object result, boolean isCache) {
                    sent.incrementAndGet();
                }
            });
        }
        await(() -> sent.get() == 30);
        first.dismiss();
        h.commentBtn.performClick();
        // Without the check against first, the wait could pass on the dismissed sheet before its
        // replacement is attached.
        await(() -> fm.findFragmentByTag("CommentFragment") != null && fm.findFragmentByTag("CommentFragment") != first);
        CommentFragment comments = (CommentFragment) fm.findFragmentByTag("CommentFragment");
        // The reopened sheet shows 30 entries on its first page, fewer than the count plus 30 now
        // on the server.
        await(() -> comments.lists.size() == 30);
        comments.lRecyclerView.smoothScrollToPosition(29);
        // Advances the main looper three seconds so the smooth scroll ends and the next page is
        // requested; with a count of 5, the list grows to 35 and index 34 holds "评论29".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> comments.lists.size() == count + 30);
        assertEquals("评论29", comments.lists.get(count + 29).getMsg());

        comments.commentBtn.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.contentInput);
        // Whitespace-only text counts as empty: R.id.button shows the "please enter content"
        // toast, and nothing is sent.
        input.setText("  ");
        dialog.findViewById(R.id.button).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        input.setText("好看");
        // After the success toast, the new comment sits at index count+30, and the feed row's
        // comment number rises by one.
        dialog.findViewById(R.id.sendBtn).performClick();
        await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("好看", comments.lists.get(count + 30).getMsg());
        assertEquals(String.valueOf(count + 1), h.commentNumText.getText().toString());

        // Scrolling to the end then keeps the loaded pages: the next page brings the sent comment once.
        comments.lRecyclerView.smoothScrollToPosition(count + 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Waits until the last entry has a non-zero id; the size of count+31 then shows the sent
        // comment appears once and not again from the next page.
        await(() -> comments.lists.get(comments.lists.size() - 1).getId() != 0);
        assertEquals(count + 31, comments.lists.size());
    }
}
