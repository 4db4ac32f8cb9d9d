/*
 * Drives the episode comments screen the way a new-comment push opens it, and checks reading,
 * posting, replying, moderator deletion, paging, text limits, the disk cache and the emoji
 * keyboard. Each test signs in, then opens the screen through start() or open(). start() routes a
 * push intent through ChannelsActivity and launches the CommentsActivity that the channel screen
 * started. The controller and channels fields keep those activities between calls, so a test can
 * pause or stop the comments screen and then reopen it. Results are read from the adapter, the
 * visible text, toasts and blocking API calls.
 */
package com.elrinix.app.podcast;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import apiserver.ApiServer;
import com.elrinix.app.podcast.account.AuthManager;
import com.elrinix.app.podcast.http.ApiCallback;
import com.elrinix.app.podcast.http.ApiClient;
import com.elrinix.app.podcast.model.TokenInfo;
import com.elrinix.app.podcast.model.json.CommentResult;
import com.elrinix.app.podcast.ui.comments.CommentsActivity;
import com.elrinix.app.podcast.ui.home.ChannelsActivity;
import com.elrinix.app.redcast.R;
import com.elrinix.app.podcast.utils.DiskCacheUtils;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: an episode's comments, read, paged, posted, replied to, deleted with the right; the cache; the emoji button. */
public class CommentsTest extends AppTest {

    /**
     * Logs in as a given account and blocks until the callback reports success; a failed login
     * throws from inside the callback.
     */
    private void signInAs(String email, String password) {
        // A one-element array, because the lambda passed to waitFor can only read effectively
        // final locals.
        boolean[] done = new boolean[1];
        AuthManager.logIn(email, password, new ApiCallback<TokenInfo>(app) {
            @Override public void onSuccess(TokenInfo data) { done[0] = true; }
            @Override public void onFailure(String error) { throw new AssertionError(error); }
        });
        waitFor(() -> done[0]);
    }

    /**
     * Controller of the most recently started comments screen; the cache tests pause and stop it
     * through this field.
     */
    private ActivityController<CommentsActivity> controller;

    /**
     * Kept after the first start so that later starts hand the push to the existing channel screen
     * through newIntent instead of launching another one.
     */
    private ActivityController<ChannelsActivity> channels;

    /** Opens the comments from a new-comment push message's intent, and waits for the first load. */
    private CommentsActivity open(String episodeId, String tag, int count) {
        CommentsActivity a = start(episodeId, tag);
        // The first load is over only when the row count matches and the refresh spinner has
        // stopped; the short idle lets the rows be laid out.
        waitFor(() -> list(a).getAdapter().getItemCount() == count && !swipe(a).isRefreshing());
        idle(100);
        return a;
    }

    private CommentsActivity start(String episodeId, String tag) {
        Intent push = new Intent(app, ChannelsActivity.class).putExtra("action", "new_comment_received")
                .putExtra("episode_id", episodeId).putExtra("episode_id_tag", tag);
        if (channels == null) {
            channels = launchController(ChannelsActivity.class, push);
        } else {
            channels.newIntent(push);
        }
        // CommentsActivity is launched from the intent the channel screen started, not from one
        // built here.
        controller = launchController(CommentsActivity.class, nextActivity());
        return controller.get();
    }

    private static RecyclerView list(CommentsActivity a) {
        return a.findViewById(R.id.swipe_target);
    }

    private static com.aspsine.swipetoloadlayout.SwipeToLoadLayout swipe(CommentsActivity a) {
        return a.findViewById(R.id.swipeToLoadLayout);
    }

    private static void send(CommentsActivity a, String text) {
        ((EditText) a.findViewById(R.id.et_comments)).setText(text);
        a.findViewById(R.id.btn_send).performClick();
    }

    /** Taps a row, which opens the comment menu. */
    private static View menuOf(CommentsActivity a, int position) {
        // The row must already be laid out, or the view holder for that position is null.
        list(a).findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.ll_comment_content_container).performClick();
        assertTrue(a.popupWindow.isShowing());
        return a.popupWindow.getContentView();
    }

    private static int serverCount(String episodeId, String tag) {
        // Reads up to 100 comments from offset 0 straight from the server, blocking, so the count
        // does not depend on the screen.
        CommentResult r = ApiClient.getApi().requestCommentsOfEpisode(0, 100, episodeId, tag).toBlocking().first();
        return r.getComments().size();
    }

    @Test
    public void readPostAndReply() {
        signIn();
        CommentsActivity a = open("ep-daily-3", "d3", 3);
        View root = a.findViewById(R.id.ll_comment_root);
        // A reply shows with its own text and, beneath it, the parent comment it answers.
        assertTrue(shows(root, "Reply @Lee Listener:Yes, one form per team is enough."));
        assertTrue(shows(root, "@Lee Listener:Can teams sign up together?"));

        // The padded text is expected back without its surrounding spaces.
        send(a, "   Count me in!  ");
        waitFor(() -> list(a).getAdapter().getItemCount() == 4);
        idle(100);
        assertEquals(app.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        assertTrue(shows(root, "Count me in!"));

        // the listener has no rights: the menu offers reply but no delete
        View menu = menuOf(a, 3);
        assertEquals(View.GONE, menu.findViewById(R.id.comment_delete).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.comment_block).getVisibility());
        menu.findViewById(R.id.comment_reply).performClick();
        assertFalse(a.popupWindow.isShowing());
        assertEquals(app.getString(R.string.comment_reply) + " Mo Moderator:",
                ((EditText) a.findViewById(R.id.et_comments)).getHint().toString());
        // The next send is made a second after the previous one, as are the sends in the length
        // test.
        idle(1000);
        send(a, "Thanks!");
        waitFor(() -> list(a).getAdapter().getItemCount() == 5);
        idle(100);
        assertTrue(shows(root, "Reply @Mo Moderator:Thanks!"));
        assertTrue(shows(root, "@Mo Moderator:Sign-up closes on Friday."));
    }

    @Test
    public void moderatorDeletes() {
        signInAs("moderator@elrinix.example", "moderate1234");
        CommentsActivity a = open("ep-daily-3", "d3", 3);
        View menu = menuOf(a, 2);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.comment_delete).getVisibility());
        menu.findViewById(R.id.comment_delete).performClick();
        // Deleting one of three comments leaves two rows, and the server holds two as well.
        waitFor(() -> list(a).getAdapter().getItemCount() == 2);
        idle(100);
        assertFalse(shows(a.findViewById(R.id.ll_comment_root), "Sign-up closes on Friday."));
        assertEquals(2, serverCount("ep-daily-3", "d3"));

        // a delete that fails keeps the comment
        ApiServer.stop();
        menuOf(a, 1).findViewById(R.id.comment_delete).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || list(a).getAdapter().getItemCount() != 2);
        idle(100);
        assertEquals(2, list(a).getAdapter().getItemCount());
    }

    @Test
    public void aRefreshCutShortByAPauseReplacesTheList() {
        signIn();
        CommentsActivity a = open("ep-work-2", "w2", 1);
        // A comment is added on the server behind the screen's back, so a completed refresh shows
        // two rows instead of one.
        ApiClient.getApi().sendOneComment("ep-work-2", "w2", "Posted elsewhere", null).toBlocking().first();
        // Setting the refreshing state starts a reload; pausing straight after clears that state
        // before the reply arrives, yet the reply must still replace the list.
        swipe(a).setRefreshing(true);
        controller.pause(); // clears the refreshing state before the reply is in
        waitFor(() -> list(a).getAdapter().getItemCount() > 1);
        idle(100);
        assertEquals(2, list(a).getAdapter().getItemCount());
    }

    /** A comment without a user profile, as a cached reply gives it, shows as "me" and can be replied to. */
    @Test
    public void aCommentWithoutAProfileShowsAsMeAndTakesAReply() throws Exception {
        signIn();
        // A comment with no user field, used both as a row and as the parent of cm5.
        String mine = "{\"id\":\"cm4\",\"content\":\"Role play\",\"create_time\":1717408800}";
        // The cache is written with update_time set to now, so it counts as fresh and the screen
        // shows it without waiting for the server.
        DiskCacheUtils.put("com.elrinix.comments.ep-work-2", "{\"comments\":[{\"id\":\"cm5\",\"content\":\"Agreed\","
                + "\"create_time\":1717408900,\"parent_comment\":" + mine + "}," + mine + "],\"rights\":[],\"has_more\":false}",
                Collections.singletonMap("update_time", System.currentTimeMillis()));
        CommentsActivity a = start("ep-work-2", "w2");
        idle(100);
        assertTrue(shows(a.findViewById(R.id.ll_comment_root), "Reply @me:Agreed"));
        // Row 1 is cm4 itself; replying to it sets the hint to "me:".
        menuOf(a, 1).findViewById(R.id.comment_reply).performClick();
        assertEquals(app.getString(R.string.comment_reply) + " me:", ((EditText) a.findViewById(R.id.et_comments)).getHint().toString());
    }

    @Test
    public void loadMoreAsksFromTheNumberHeld() {
        signIn();
        // Adding 21 comments to the 3 already there gives 24 on the server.
        for (int i = 1; i <= 21; i++) {
            ApiClient.getApi().sendOneComment("ep-daily-3", "d3", "Note " + i, null).toBlocking().first();
        }
        // The first page holds 20 rows.
        CommentsActivity a = open("ep-daily-3", "d3", 20);
        swipe(a).setLoadingMore(true); // the pull-up gesture's end
        // Loading more asks from offset 20, the number of rows held, and brings in the remaining
        // 4, for 24 rows in all.
        waitFor(() -> list(a).getAdapter().getItemCount() == 24 && !swipe(a).isLoadingMore());
        // Scrolling to the last row lays out the oldest comment, so its text can be found.
        list(a).scrollToPosition(23);
        idle(100);
        assertTrue(shows(a.findViewById(R.id.ll_comment_root), "Sign-up closes on Friday."));
        // A further load-more gets nothing back, shows the no-more toast and keeps 24 rows.
        swipe(a).setLoadingMore(true);
        idle(100);
        assertEquals(app.getString(R.string.no_more_comments), ShadowToast.getTextOfLatestToast());
        assertEquals(24, list(a).getAdapter().getItemCount());
    }

    @Test
    public void textIsTrimmedAndHeldToOneTo2000Characters() {
        signIn();
        CommentsActivity a = open("ep-work-2", "w2", 1);
        // Blank text trims to nothing and is not sent.
        send(a, "    ");
        char[] text = new char[2001];
        Arrays.fill(text, 'a');
        idle(1000);
        // 2001 characters is one over the limit: a toast shows and the server count stays 1.
        send(a, new String(text));
        idle(100);
        assertEquals(app.getString(R.string.comment_too_long), ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverCount("ep-work-2", "w2"));
        idle(1000);
        // Padded with spaces, 2000 characters trims to 2000, which is allowed, so a second row
        // appears.
        send(a, " " + new String(text, 0, 2000) + " ");
        waitFor(() -> list(a).getAdapter().getItemCount() == 2);
    }

    @Test
    public void cachedCommentsServeForThirtyMinutes() throws Exception {
        signIn();
        open("ep-work-2", "w2", 1);
        // Stopping the screen writes its single row to the disk cache.
        controller.pause().stop(); // saves the list
        ApiClient.getApi().sendOneComment("ep-work-2", "w2", "Posted elsewhere", null).toBlocking().first();

        // At 29 minutes old the cache is still used: the screen shows 1 row and starts no refresh,
        // even though the server holds 2.
        age("ep-work-2", 29);
        CommentsActivity cached = start("ep-work-2", "w2");
        idle(1000);
        assertEquals(1, list(cached).getAdapter().getItemCount());
        assertFalse(swipe(cached).isRefreshing());
        controller.pause().stop();

        // At 31 minutes the cache is too old, so open() waits for the server's 2 rows.
        age("ep-work-2", 31);
        open("ep-work-2", "w2", 2);
    }

    /**
     * The emoji button focuses the field and calls up the keyboard, above which the emoji panel opens
     * (Robolectric's fixed window frame never reports the keyboard, so the panel itself stays pending).
     * A tap on the send button keeps them; a tap elsewhere closes them.
     */
    @Test
    public void emojiButtonCallsUpTheKeyboardUntilATapOutside() {
        signIn();
        CommentsActivity a = open("ep-work-2", "w2", 1);
        // The shadow input method manager reports whether the soft keyboard is shown.
        ShadowInputMethodManager ime = shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE));
        a.findViewById(R.id.iv_comments_brow).performClick();
        idle(100);
        assertTrue(a.findViewById(R.id.et_comments).hasFocus());
        assertTrue(ime.isSoftInputVisible());
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.et_comments)); // Robolectric's window leaves it unset
        // A tap on the send button leaves the keyboard up.
        tap(a, a.findViewById(R.id.btn_send));
        assertTrue(ime.isSoftInputVisible());
        // A tap on the list closes the keyboard and takes focus from the text field.
        tap(a, list(a));
        assertFalse(ime.isSoftInputVisible());
        assertFalse(a.findViewById(R.id.et_comments).hasFocus());
    }

    /** A finger put down on the middle of the view. */
    private static void tap(CommentsActivity a, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The touch is placed at the view's centre in window coordinates; for example, a view at
        // (0, 500) that is 200 by 100 is touched at (100, 550).
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
        a.dispatchTouchEvent(down);
        // A cancel follows the down, so no gesture stays open in the activity.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        idle(100);
    }

    /** Dates the cached list back. */
    private static void age(String episodeId, int minutes) throws Exception {
        // Cache entries are keyed by the episode id alone, without its tag.
        String key = "com.elrinix.comments." + episodeId;
        String content = DiskCacheUtils.get(key).getContent();
        // The same content is written back with update_time moved into the past; 29 minutes gives
        // now minus 1,740,000 ms, computed as a long.
        DiskCacheUtils.put(key, content, Collections.singletonMap("update_time", System.currentTimeMillis() - minutes * 60_000L));
    }
}
