/*
 * Sends feedback from the screen reached through the help page's button. One test checks that a
 * logged-in account's text reaches HttpSend trimmed. The other checks that empty text or a missing
 * session sends nothing and leaves the screen open.
 */
package com.landalia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dranovio.ieye.R;
import com.landalia.activity.FeedBackActivity;
import com.landalia.activity.WebPageActivity;
import com.landalia.activity.feedback.FeedBackResultActivity;
import com.landalia.entity.Account;
import com.p2p.core.P2PSpecial.HttpSend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class FeedBackJobTest extends AccountTestBase {

    private static FeedBackActivity fromHelpPage() {
        WebPageActivity help = start(WebPageActivity.class, with(WebPageActivity.class)
                .putExtra("url", "http://127.0.0.1:8080/help.html").putExtra("WebPageType", 1));
        // The help page's iv button starts the feedback screen, and its intent is used to build
        // that screen.
        click(help, R.id.iv);
        return start(FeedBackActivity.class, shadowOf(help).getNextStartedActivity());
    }

    @Test
    public void feedbackReachesTheAccountService() {
        Account acc = PasswordAndCancelJobsTest.weChatAccount("fay");
        FeedBackActivity f = fromHelpPage();
        type(f, R.id.et_feedback, "  The night picture is dark  ");
        click(f, R.id.btn_feedback_submit);
        assertEquals(FeedBackResultActivity.class.getName(), opened(f));
        // HttpSend records feedback per account number. The text typed with outer spaces arrives
        // trimmed to a single entry.
        assertEquals(Collections.singletonList("The night picture is dark"), HttpSend.getInstance().feedback.get(acc.three_number));
    }

    @Test
    public void emptyTextOrNoSessionSendsNothing() {
        FeedBackActivity f = fromHelpPage();
        // No one is logged in here, because freshCloud cleared the account number, so only the
        // empty-text check and the session check can be reached.
        click(f, R.id.btn_feedback_submit);
        assertEquals(str(R.string.screens_feedback_hint), toast());

        type(f, R.id.et_feedback, "Hello");
        click(f, R.id.btn_feedback_submit);
        assertTrue(HttpSend.getInstance().feedback.isEmpty());
        assertNull(opened(f));
        assertFalse(f.isFinishing());
        // Takes the newest broadcast the application sent. It must be the session-error action,
        // which is sent instead of any request.
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals("com.dranovio.ieye.SESSION_ID_ERROR", last.getAction());
    }
}
