/*
 * Tests the customer-service article list, the article dialog and the support entrance, all of
 * which read articles that PopApi fetches into a preference. The list activity works only from
 * that stored string. Tests therefore fetch first, either with fetchArticles or by starting the
 * player activity; with nothing stored the list shows popup message 5, triggers a fetch and
 * finishes. Row state is read from each row's icon resource, red for unread and plain for read.
 * Read marks must survive the list being finished and rebuilt from the intent NewsDialogActivity
 * starts.
 */
package com.sdk.customservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.c.sdk.R;
import com.sdk.login.LoginDialogActivity;
import com.unity3d.player.UnityPlayerActivity;

import net.aihelp.init.AIHelpSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.pay.PopupMessages;
import app.pay.PrefsStorage;
import pop.api.PopApi;
import support.Sdk;

/** The customer-service article list, the article dialog and the support entry. */
@RunWith(RobolectricTestRunner.class)
public class CustomServiceTest {
    /**
     * The preference key the fetch fills and the list reads. It is used exactly as spelled.
     */
    private static final String ARTICLES = "faq_cumstomer_service_articles";
    /**
     * The drawables for an unread row (red) and a read row.
     */
    private static final int RED = R.drawable.pop_service_news_file_red, READ = R.drawable.pop_service_news_file;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The server is started so searchPopNews and the list's own fetch get answers.
        Sdk.server();
        // The shown-entrances list is kept across tests, so it is emptied before each one.
        AIHelpSupport.shownEntrances.clear();
    }

    private void fetchArticles() {
        PopApi.getInstance().searchPopNews(context);
        // The fetch finishes off the main thread. Waiting for a non-empty value works because
        // PrefsStorage.getString gives "" for a missing key.
        Sdk.idleUntil(() -> !PrefsStorage.getString(context, ARTICLES).isEmpty());
    }

    private static ListView rows(Activity list) {
        ListView rows = list.findViewById(R.id.pop_service_customer_listView);
        // Robolectric does not lay out the list's children on its own. populateItems builds the
        // row views so getChildAt finds them, which is why rows is called again after each change.
        shadowOf(rows).populateItems();
        return rows;
    }

    /** What each row shows: its title, or the resource of its icon. */
    private static List<Object> shown(ListView rows, boolean icons) {
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // getCreatedFromResId gives the drawable resource a background was made from, which is
            // how red and read icons are told apart.
            shown.add(icons ? shadowOf(row.findViewById(R.id.cs_icon_imageview).getBackground()).getCreatedFromResId()
                    : ((TextView) row.findViewById(R.id.service_dialog_textview)).getText().toString());
        }
        return shown;
    }

    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void listShowsArticlesInSortOrderAndReadAllMarksEveryRow() {
        fetchArticles();
        CustomServiceActivity list = Robolectric.buildActivity(CustomServiceActivity.class).setup().get();
        ListView rows = rows(list);

        // The expected title order follows the articles' sort values, and every row starts unread.
        assertEquals(Arrays.asList("How to recover my account", "Purchase not received", "user notice"), shown(rows, false));
        assertEquals(Arrays.asList(RED, RED, RED), shown(rows, true));
        // Read all turns every row to the read icon in the same list activity.
        list.findViewById(R.id.cs_readAll).performClick();
        assertEquals(Arrays.asList(READ, READ, READ), shown(rows(list), true));
    }

    @Test
    public void rowOpensItsArticleAndClosingReturnsToTheListShowingItRead() {
        fetchArticles();
        CustomServiceActivity list = Robolectric.buildActivity(CustomServiceActivity.class).setup().get();
        // The second row's button opens its article with flag 1 and finishes the list. With flag
        // 1, closing the dialog starts the list again.
        rows(list).getChildAt(1).findViewById(R.id.cs_icon_button).performClick();

        Intent article = next(list, NewsDialogActivity.class);
        assertEquals("Purchase not received", article.getStringExtra("title"));
        assertEquals(1, article.getIntExtra("flag", -1));
        assertTrue(list.isFinishing());

        // The intent carries no content yet, so the test adds HTML with % and #. That HTML must
        // reach loadDataWithBaseURL unchanged.
        article.putExtra("content", "<p>100% of order #7</p>");
        NewsDialogActivity dialog = Robolectric.buildActivity(NewsDialogActivity.class, article).setup().get();
        WebView body = dialog.findViewById(R.id.pop_service_show_news_text1);
        assertEquals("<p>100% of order #7</p>", shadowOf(body).getLastLoadDataWithBaseURL().data);
        dialog.findViewById(R.id.pop_service_show_news_btn).performClick();
        Intent back = next(dialog, CustomServiceActivity.class);
        assertTrue(dialog.isFinishing());

        // Rebuilt from the intent the dialog started, the list shows only the opened row as read.
        ListView rows = rows(Robolectric.buildActivity(CustomServiceActivity.class, back).setup().get());
        assertEquals(Arrays.asList(RED, READ, RED), shown(rows, true));
    }

    @Test
    public void emptyListShowsMessage5AsksTheServerAndCloses() {
        // No fetch has run, so the list starts with an empty preference and finishes at once.
        CustomServiceActivity list = Robolectric.buildActivity(CustomServiceActivity.class).setup().get();

        assertTrue(list.isFinishing());
        // The list's own fetch fills the preference after the activity has finished, and the toast
        // is popup message 5.
        Sdk.idleUntil(() -> !PrefsStorage.getString(context, ARTICLES).isEmpty());
        assertEquals(PopupMessages.getPopupMessage(context, 5), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userNoticeLinkAfterTheStartOpensTheNoticeThatClosesWithoutTheList() {
        // Starting the player fetches the articles as part of its start.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Sdk.idleUntil(() -> !PrefsStorage.getString(context, ARTICLES).isEmpty());
        LoginDialogActivity login = Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
        // The user-notice link on the login dialog opens the "user notice" article with flag 0.
        login.findViewById(R.id.login_user_notice2).performClick();

        Intent notice = next(login, NewsDialogActivity.class);
        assertEquals("user notice", notice.getStringExtra("title"));
        assertEquals(0, notice.getIntExtra("flag", -1));

        NewsDialogActivity dialog = Robolectric.buildActivity(NewsDialogActivity.class, notice).setup().get();
        dialog.findViewById(R.id.pop_service_show_news_btn).performClick();
        assertTrue(dialog.isFinishing());
        // With flag 0, closing the dialog starts no activity.
        assertNull(shadowOf(dialog).getNextStartedActivity());
    }

    @Test
    public void sdkOpenSDKKefuShowsTheEntranceStoredAtInit() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The entrance shown is "1", the one stored while the player initialised.
        UnityPlayerActivity.SdkOpenSDKKefu();

        assertEquals(Arrays.asList("1"), AIHelpSupport.shownEntrances);
    }
}
