/*
 * Drives the sign-up screen through its views and checks where each submission leads. screen()
 * reaches SignUpActivity as a user does: it taps sign-up on PreLoginActivity and launches the
 * intent that click started. submit() types an email and password and taps the sign-up button.
 * Each test then reads the next started activity, the latest dialog or toast, and the account
 * values kept in PrefUtils. The rotation test builds the activity directly and recreates it before
 * submitting, so only the new instance takes the click.
 */
package com.elrinix.app.podcast;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;
import com.elrinix.app.podcast.ui.home.ChannelsActivity;
import com.elrinix.app.podcast.ui.home.PreLoginActivity;
import com.elrinix.app.podcast.ui.signup.SignUpActivity;
import com.elrinix.app.podcast.utils.PrefUtils;
import com.elrinix.app.redcast.R;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: sign up from the sign-in choice screen. */
public class SignUpTest extends AppTest {

    private SignUpActivity screen() {
        launch(PreLoginActivity.class).findViewById(R.id.btn_sign_up).performClick();
        Intent i = nextActivity();
        // The click must target SignUpActivity, and the same intent then launches it.
        assertEquals(SignUpActivity.class.getName(), i.getComponent().getClassName());
        return launch(SignUpActivity.class, i);
    }

    private static void submit(SignUpActivity a, String email, String password) {
        ((TextView) a.findViewById(R.id.et_email)).setText(email);
        ((TextView) a.findViewById(R.id.et_password)).setText(password);
        idle(10);
        a.findViewById(R.id.btn_sign_up).performClick();
    }

    @Test
    public void newAccountOpensChannels() {
        SignUpActivity a = screen();
        submit(a, "new.listener@elrinix.example", "fresh-pass-1");
        assertEquals(ChannelsActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("new.listener@elrinix.example", PrefUtils.getAccount(app));
        assertEquals("new.listener@elrinix.example", PrefUtils.getLastUserName());
    }

    @Test
    public void badInputIsRefused() {
        SignUpActivity a = screen();
        submit(a, "not-an-email", "fresh-pass-1");
        idle(500);
        // A malformed email must leave neither a dialog nor a toast, even after 500 ms idled.
        assertNull("only logged", ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getTextOfLatestToast());

        submit(a, "new.listener@elrinix.example", "short");
        // The short password is refused with a dialog holding signup_pwd_check.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.signup_pwd_check), shadowOf(dialog).getMessage().toString());

        submit(a, EMAIL, "fresh-pass-1");
        // With EMAIL the refusal arrives as this toast; waiting for it means the checks below run
        // after the request has ended.
        waitFor(() -> "This email is already registered.".equals(ShadowToast.getTextOfLatestToast()));
        idle(100);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(PrefUtils.getAccessToken(app));
    }

    @Test
    public void rotatedScreenOpensChannelsOnce() {
        ActivityController<SignUpActivity> c = launchController(SignUpActivity.class, new Intent(app, SignUpActivity.class));
        c.recreate();
        submit(c.get(), "new.listener@elrinix.example", "fresh-pass-1");
        assertEquals(ChannelsActivity.class.getName(), nextActivity().getComponent().getClassName());
        // A second ChannelsActivity start would mean the destroyed instance still acted on the
        // result.
        assertNull("the destroyed screen's callback is gone", shadowOf(app).getNextStartedActivity());
    }
}
