/*
 * Builds the result page from a stored layout and checks three cards through the real views. The
 * first is the section's bottom card; the second is an activity card dismissed via the bound
 * feedback service; the third is a local ad whose download broadcasts show on its button and whose
 * app opens after install. Setup stores the layout and adds an https browser; teardown clears the
 * loader's layout so each test starts from what it stored. Each test plants a file, runs the clean
 * to the result list, waits for the list to fill, then lays out every row to reach a card's view
 * by its model class.
 */
package app.clean;

import static app.clean.ScanAndCleanJobTest.file;
import static app.clean.ScanAndCleanJobTest.waitResult;
import static app.clean.ScanAndCleanJobTest.waitVisible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.StartApp;
import com.miui.optimizecenter.information.AdInstallTracker;
import com.miui.optimizecenter.information.DownloadInstallReceiver;
import com.miui.optimizecenter.information.model.ActivityCard;
import com.miui.optimizecenter.information.model.AdModel;
import com.miui.optimizecenter.information.model.BottomCard;
import com.xiaomi.ad.feedback.IAdFeedbackListener;
import com.xiaomi.ad.feedback.IAdFeedbackService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.adapter.ResultAdapter;

/**
 * The result page from a layout stored as a server answer leaves it: a section's bottom
 * card, an activity card the person dislikes, and a local ad whose download is followed.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultCardsTest {
    /**
     * Holds three entries: a local entry for com.example.game with a market landing link and title
     * Game, an entry with an https link, and a section row. The section's module title "More
     * reads" is what the bottom card test expects to see.
     */
    private static final String LAYOUT = "{\"status\":1,\"data\":["
            + "{\"type\":\"001\",\"data\":{\"id\":7,\"local\":true,\"template\":5,\"title\":\"Game\","
            + "\"packageName\":\"com.example.game\",\"landingPageUrl\":\"market://details?id=com.example.game\"}},"
            + "{\"type\":\"003\",\"data\":{\"template\":1,\"title\":\"Spring sale\",\"url\":\"https://example.com/sale\"}},"
            + "{\"rowType\":\"card\",\"template\":2,\"title\":\"Reads\",\"perpage\":1,"
            + "\"module\":[{\"title\":\"More reads\",\"url\":\"https://example.com/more\"}],"
            + "\"list\":[{\"type\":\"004\",\"data\":{\"title\":\"News\",\"url\":\"https://example.com/n\"}}]}"
            + "]}";
    private Context app;

    @Before
    public void storedLayout() {
        StartApp.host();
        app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the layout is stored before any activity asks for it.
        app.getSharedPreferences("data_config", 0).edit().putString("layout_data", LAYOUT).commit();
        // A browser, so the activity card's link can be opened.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    @After
    public void forgetLayout() {
        // Clearing keeps an edited layout, like the one the third test stores, from being shadowed
        // by one kept from an earlier test.
        AdListLoader.clearLayoutCache();
    }

    @Test
    public void sectionShowsItsBottomCardAndADislikedActivityCardGoes() throws Exception {
        // The system ad-feedback service: the person picks a reason.
        shadowOf((android.app.Application) app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("miui.intent.action.ad.FEEDBACK_SERVICE").setPackage("com.miui.systemAdSolution"),
                new ComponentName("com.miui.systemAdSolution", "Feedback"), new IAdFeedbackService.Stub() {
                    @Override
                    public void showFeedbackWindowAndTrackResult(IAdFeedbackListener listener, String cid,
                            String configKey, String testKey) throws android.os.RemoteException {
                        // Answers at once with reason 1, as if the person chose it, so the dislike
                        // completes within the next looper idle.
                        listener.onFinished(1);
                    }
                });
        ListView list = resultList();
        View bottom = row(list, BottomCard.class);
        assertEquals("More reads", ((TextView) bottom.findViewById(R.id.info_card_title)).getText().toString());

        View activityCard = row(list, ActivityCard.class);
        activityCard.findViewById(R.id.tv_ad_log).performClick();
        ShadowLooper.idleMainLooper();
        // -1 means the dislike left no row of the activity card's class in the adapter.
        assertEquals(-1, position((ResultAdapter) list.getAdapter(), ActivityCard.class));
    }

    @Test
    public void aDownloadStartedFromAnAdUpdatesItsButton() throws Exception {
        ListView list = resultList();
        row(list, AdModel.class).findViewById(R.id.ad_button).performClick();

        // errorCode 1 with status 1 is expected to raise the start toast naming the ad's title;
        // errorCode 5 with progress 42 is expected to show the percentage.
        app.sendBroadcast(download(1).putExtra("status", 1));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.ad_start_download_toast, "Game"), ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(download(5).putExtra("progress", 42));
        ShadowLooper.idleMainLooper();
        // The row is fetched again because the adapter may have rebound it after the broadcast,
        // and row() lays the list out anew.
        Button button = row(list, AdModel.class).findViewById(R.id.ad_button);
        assertEquals("42%", button.getText().toString());
        assertFalse(button.isEnabled());
    }

    @Test
    public void anAdThatOpensItsAppOpensItAfterTheInstallNotDuringTheDownload() throws Exception {
        // A tracker an earlier test made opens apps from that test's application.
        Field tracker = AdInstallTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        tracker.set(null, null);
        // A launcher activity for the ad's package, so opening the app resolves to this component.
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        // The same layout with autoActive on for the local entry, stored after the tracker reset
        // and before the activity is built.
        app.getSharedPreferences("data_config", 0).edit().putString("layout_data",
                LAYOUT.replace("\"local\":true,", "\"local\":true,\"parameters\":{\"autoActive\":true},")).commit();
        ListView list = resultList();
        row(list, AdModel.class).findViewById(R.id.ad_button).performClick();
        // Drains every activity the click started, so the later checks see only starts caused by
        // the broadcasts.
        while (shadowOf((android.app.Application) app).getNextStartedActivity() != null) {
        }

        app.sendBroadcast(download(5).putExtra("progress", 42));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Progress alone must not open the app. errorCode 4 is the broadcast after which the
        // game's launcher activity is expected.
        assertNull(shadowOf((android.app.Application) app).getNextStartedActivity());
        app.sendBroadcast(download(4));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(game, shadowOf((android.app.Application) app).getNextStartedActivity().getComponent());
    }

    private Intent download(int code) {
        // An explicit broadcast to the receiver class for the ad's package; callers add status or
        // progress extras.
        return new Intent(app, DownloadInstallReceiver.class)
                .putExtra("packageName", "com.example.game").putExtra("errorCode", code);
    }

    private static ListView resultList() throws Exception {
        // A 300,000-byte file gives the scan something to clean, so the clean button appears and
        // leads to the result page.
        file(new File(Environment.getExternalStorageDirectory(), "Download/old.apk"), 300_000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        waitVisible(activity, R.id.main_clean_button).performClick();
        ListView list = waitResult(activity).getView().findViewById(R.id.clean_result_list);
        // The result fragment's view can exist before the cards arrive. This waits up to 100
        // idles, about two seconds, for the bottom card as the sign the list is filled.
        for (int i = 0; i < 100 && position((ResultAdapter) list.getAdapter(), BottomCard.class) < 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull(list);
        return list;
    }

    /** The row as the list shows it, all rows laid out. */
    private static View row(ListView list, Class<?> type) {
        // An exact 8000-pixel height lets the list lay out every row at once, so the wanted row
        // has a child view. The index is shifted by the first visible position; a missing type
        // gives -1 and so no child.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 8000);
        int position = position((ResultAdapter) list.getAdapter(), type);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static int position(ResultAdapter adapter, Class<?> type) {
        // Linear search in adapter order: the first item of the class wins, and -1 means none.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                return i;
            }
        }
        return -1;
    }
}
