/*
 * Covers the forgot-password screen opened from the login link. An empty email is refused with a
 * toast before any request is sent. An unknown email shows the loading spinner and then just hides
 * it. A known email ends in a dialog with the server's message. The second test recreates the
 * activity, as a rotation does, and checks that a tap isn't replayed and that a reply arriving
 * during recreation is shown on the new instance.
 */
package com.elrinix.app.podcast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.elrinix.app.podcast.ui.forgetpwd.ForgetPwdActivity;
import com.elrinix.app.podcast.ui.home.LoginActivity;
import com.elrinix.app.redcast.R;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** Job 7: forgot password, reached from the login screen's (hidden) link. */
public class ForgotPasswordTest extends AppTest {

    @Test
    public void knownEmailShowsTheServersMessage() {
        launch(LoginActivity.class).findViewById(R.id.tv_forget_pwd).performClick();
        Intent i = nextActivity();
        assertEquals(ForgetPwdActivity.class.getName(), i.getComponent().getClassName());
        ForgetPwdActivity a = launch(ForgetPwdActivity.class, i);

        a.findViewById(R.id.btn_login).performClick();
        idle(10);
        // The empty field is rejected locally: a toast appears and no dialog.
        assertEquals(app.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((TextView) a.findViewById(R.id.et_email)).setText("nobody@elrinix.example");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.pb_loading).getVisibility());
        // A failed lookup leaves no dialog, so the spinner going GONE is the only sign the request
        // finished.
        waitFor(() -> a.findViewById(R.id.pb_loading).getVisibility() == View.GONE); // the failure only hides it
        assertNull(ShadowDialog.getLatestDialog());

        ((TextView) a.findViewById(R.id.et_email)).setText(EMAIL);
        a.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Instructions to reset your password have been sent to " + EMAIL + ".",
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void rotationNeitherRepeatsATapNorLosesTheReply() {
        ActivityController<ForgetPwdActivity> c = launchController(ForgetPwdActivity.class, new Intent(app, ForgetPwdActivity.class));
        c.get().findViewById(R.id.btn_login).performClick(); // no email: a toast
        // The toast count before recreation must equal the count after it, which shows the new
        // instance didn't handle the click again.
        int toasts = ShadowToast.shownToastCount();
        c.recreate();
        idle(10);
        assertEquals("the tap is not replayed", toasts, ShadowToast.shownToastCount());

        ((TextView) c.get().findViewById(R.id.et_email)).setText(EMAIL);
        c.get().findViewById(R.id.btn_login).performClick();
        // The activity is recreated while the request is still out, so the reply lands after the
        // original activity is gone.
        c.recreate(); // while the request is out
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Context shownOn = ShadowDialog.getLatestDialog().getContext();
        while (!(shownOn instanceof Activity)) shownOn = ((ContextWrapper) shownOn).getBaseContext();
        assertSame(c.get(), shownOn);
    }
}
