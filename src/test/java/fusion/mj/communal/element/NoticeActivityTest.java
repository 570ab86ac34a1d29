/*
 * Robolectric tests for NoticeActivity, which picks its screen from the intent's "type" extra or
 * from its static starters. The screens are an init announcement page with an "ANNOSDK" JavaScript
 * bridge, an active announcement of image slides cached under "imgcache", a plain web page (type
 * 2), an agreement prompt (type 3), and a toast for any other type. The helpers build and launch
 * intents, find views by a depth-first search, and list the actions of every broadcast the
 * application has sent. Together the tests pin down what each screen's back key and buttons do:
 * which ones finish the activity, call the listener, or send the "cn.game.sdk.init" or
 * "cn.game.sdk.exit" broadcasts.
 */
package fusion.mj.communal.element;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import fusion.mj.communal.bean.SlideBean;
import fusion.mj.communal.ui.base.BaseFragment;
import fusion.mj.communal.ui.widget.ProgressWebView;
import fusion.mj.communal.utils.encode.MD5Provider;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    /**
     * Depth-first, pre-order search that returns the first view that is an instance of `c`,
     * counting the root itself, or null when none matches; package-visible so
     * FusionChaActivityTest can reuse it.
     */
    static <T> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c);
                if (t != null) return t;
            }
        }
        return null;
    }

    private NoticeActivity open(Intent i) {
        // `setClass` supplies the component, so a bare intent from `type` or one taken from a host
        // activity both launch NoticeActivity; `setup()` runs the activity through resume.
        return Robolectric.buildActivity(NoticeActivity.class, i.setClass(app, NoticeActivity.class)).setup().get();
    }

    private Intent type(int t) {
        return new Intent().putExtra("type", t);
    }

    private List<String> broadcasts() {
        List<String> l = new ArrayList<>();
        // The shadow keeps every broadcast sent so far in this test, in order, so the list grows
        // across several activities in one test.
        for (Intent i : shadowOf(app).getBroadcastIntents()) l.add(i.getAction());
        return l;
    }

    /**
     * Starts the init announcement from a host activity and launches the intent that host started.
     * It checks that the page URL is fixed and that the bridge hands back the JSON passed in
     * unchanged. `typeId` decides what back and close do.
     */
    private NoticeActivity initNotice(String typeId, int[] finished) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener is a lambda, which cannot assign to a local, so the count lives in a
        // one-element array.
        NoticeActivity.startInitAnnouncementActivity(host, "{\"n\":1}", typeId, () -> finished[0]++);
        NoticeActivity a = open(shadowOf(host).getNextStartedActivity());
        WebView web = find(a.getWindow().getDecorView(), WebView.class);
        assertEquals("http://127.0.0.1:18089/notice/portrait.html", shadowOf(web).getLastLoadedUrl());
        Object js = shadowOf(web).getJavascriptInterface("ANNOSDK");
        assertEquals("{\"n\":1}", js.getClass().getMethod("getAnnoData").invoke(js));
        return a;
    }

    @Test
    public void initNoticeShowsPageAndCloseTellsListener() throws Exception {
        int[] finished = {0};
        NoticeActivity a = initNotice("0", finished);
        // The close button is looked up inside the WebView's parent, so it is the ImageView next
        // to the page.
        ImageView close = find((View) find(a.getWindow().getDecorView(), WebView.class).getParent(), ImageView.class);
        assertEquals(View.INVISIBLE, close.getVisibility());
        // The close button stays INVISIBLE until two seconds of main-looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, close.getVisibility());
        a.onBackPressed();
        // With type "0", back calls the listener once; the close click below calls it a second
        // time and finishes the activity.
        assertEquals(1, finished[0]);
        close.performClick();
        assertEquals(2, finished[0]);
        assertTrue(a.isFinishing());
    }

    @Test
    public void initNoticeOfType1SendsExit() throws Exception {
        int[] finished = {0};
        NoticeActivity a = initNotice("1", finished);
        a.onBackPressed();
        find((View) find(a.getWindow().getDecorView(), WebView.class).getParent(), ImageView.class).performClick();
        // With type "1", neither back nor close calls the listener or finishes; each sends one
        // exit broadcast, so the count is 2.
        assertEquals(0, finished[0]);
        assertFalse(a.isFinishing());
        assertEquals(2, broadcasts().stream().filter("cn.game.sdk.exit"::equals).count());
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A real 4x4 PNG, so any decoding of the downloaded bytes succeeds.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void activeNoticeDownloadsOnceAndShowsSlides() throws Exception {
        byte[] png = png();
        Map<String, Integer> hits = new ConcurrentHashMap<>();
        // Port 0 picks a free port, so this server does not clash with the fixed 18089 used
        // elsewhere.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            hits.merge(p, 1, Integer::sum);
            // b.png breaks off half way
            ex.sendResponseHeaders(200, p.equals("/b.png") ? png.length * 2 : png.length);
            try {
                ex.getResponseBody().write(png);
            } finally {
                // Closing in finally ends the exchange even if the write throws.
                ex.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        File dir = new File(app.getCacheDir(), "imgcache");
        dir.mkdirs();
        // The file for c.png is put in the cache first, named md5(url) + ".png", so the download
        // of c.png must be skipped.
        try (FileOutputStream o = new FileOutputStream(new File(dir, MD5Provider.md5string(base + "/c.png") + ".png"))) {
            o.write(png);
        }
        ArrayList<SlideBean.Slideshow> slides = new ArrayList<>();
        slides.add(new SlideBean.Slideshow(base + "/c.png", "http://127.0.0.1/c", 1));
        slides.add(new SlideBean.Slideshow(base + "/a.png", "http://127.0.0.1/a", 1));
        slides.add(new SlideBean.Slideshow(base + "/b.png", "http://127.0.0.1/b", 1));
        // A URL whose last segment has no dot; the test expects its cached file to end in ".d".
        slides.add(new SlideBean.Slideshow(base + "/d", "http://127.0.0.1/d", 1));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NoticeActivity.startActiveAnnouncementActivity(host, slides);
        NoticeActivity a = open(shadowOf(host).getNextStartedActivity());
        ViewPager pager = find(a.getWindow().getDecorView(), ViewPager.class);
        long end = System.currentTimeMillis() + 10000;
        // Downloads run in real time, so the loop waits up to 10 s of wall clock for three pages
        // and a request for b.png, idling the main looper so results reach the adapter.
        while ((pager.getAdapter().getCount() < 3 || !hits.containsKey("/b.png")) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra 300 ms lets the broken b.png download finish before the directory is counted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getAdapter().getCount());
        assertNull(hits.get("/c.png"));
        assertEquals(1, (int) hits.get("/a.png"));
        assertTrue(new File(dir, MD5Provider.md5string(base + "/a.png") + ".png").exists());
        assertTrue(new File(dir, MD5Provider.md5string(base + "/d") + ".d").exists());
        // Four slides give three pages and three files (c, a and d); the truncated b.png leaves no
        // file behind.
        assertEquals(3, dir.list().length);

        // Page 0 is the c slide, so slide order is kept; clicking it opens its link with
        // ACTION_VIEW.
        pager.getChildAt(0).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/c", view.getDataString());
        a.onBackPressed();
        // On this screen back does not finish; only the second child of the pager's parent (the
        // close control) does.
        assertFalse(a.isFinishing());
        ((ViewGroup) pager.getParent()).getChildAt(1).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void webPageLoadsUrlAndBackButtonFinishes() {
        NoticeActivity a = open(type(2).putExtra("url", "http://127.0.0.1:18089/agreement"));
        // `findViewById` here takes a view name as a String rather than an int id.
        ProgressWebView web = find(a.findViewById("fl_container"), ProgressWebView.class);
        assertEquals("http://127.0.0.1:18089/agreement", shadowOf(web).getLastLoadedUrl());
        a.findViewById("btn_back").performClick();
        assertTrue(a.isFinishing());
        NoticeActivity b = open(type(2).putExtra("url", "http://127.0.0.1:18089/agreement"));
        b.onBackPressed();
        assertTrue(b.isFinishing());
        // An empty URL makes the page finish as soon as it is set up.
        assertTrue(open(type(2).putExtra("url", "")).isFinishing());

        // a page's file chooser gets the file picked
        NoticeActivity c = open(type(2).putExtra("url", "http://127.0.0.1:18089/agreement"));
        WebView page = find(c.findViewById("fl_container"), ProgressWebView.class);
        List<Object> chosen = new ArrayList<>();
        // The chooser is given `chosen::add` as its callback and null params, so whatever the
        // activity delivers lands in `chosen`.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, chosen::add, null);
        Uri file = Uri.parse("content://files/1");
        // Feeding RESULT_OK with a data Uri back to the request the activity started must hand the
        // callback a one-element Uri array.
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, (Uri[]) chosen.get(0));
        // a link followed back in history when the last hit has no extra data
        shadowOf(page).setCanGoBack(true);
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
        // Returning true means the WebView's own navigation is dropped and the page loads the URL
        // itself, which the shadow then records as the last loaded URL.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:18089/next"));
        assertEquals("http://127.0.0.1:18089/next", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * A BaseFragment whose `onChildCreateView` returns null; the test below expects that to finish
     * the host activity.
     */
    public static class NoView extends BaseFragment {
        public View onChildCreateView(LayoutInflater i, ViewGroup c, Bundle b) { return null; }
        protected void processLogic() { }
        protected void findViewById() { }
        protected void getExtraParams() { }
        protected void setListener() { }
    }

    @Test
    public void fragmentWithoutViewFinishesItsActivity() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // `commitNow` runs the transaction synchronously, so the fragment's view creation has
        // happened before the assertion.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NoView()).commitNow();
        assertTrue(a.isFinishing());
    }

    /**
     * Opens the type 3 agreement screen with fixed title and link extras; `isLogin` and `desc`
     * vary per test.
     */
    private NoticeActivity help(int isLogin, String desc) {
        return open(type(3).putExtra("desc", desc).putExtra("title", "T").putExtra("isLogin", isLogin)
                .putExtra("user_agreement", "http://127.0.0.1/ua").putExtra("privacy", "http://127.0.0.1/pr"));
    }

    @Test
    public void agreementPageOkSavesAndInits() {
        NoticeActivity a = help(1, "D");
        assertEquals("D", ((TextView) a.findViewById("tv_desc")).getText().toString());
        assertEquals("T", ((TextView) a.findViewById("tv_title")).getText().toString());
        a.findViewById("tv_privacy").performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), i.getComponent().getClassName());
        // The privacy link opens another NoticeActivity as a type 2 web page at the privacy URL.
        assertEquals(2, i.getIntExtra("type", 0));
        assertEquals("http://127.0.0.1/pr", i.getStringExtra("url"));
        a.findViewById("tv_user_agreement").performClick();
        assertEquals("http://127.0.0.1/ua", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        a.findViewById("btn_ok").performClick();
        // OK must store the flag "agreen_protocol" as true in "fusion_config", finish, and send
        // exactly one init broadcast.
        assertTrue(a.getSharedPreferences("fusion_config", 0).getBoolean("agreen_protocol", false));
        assertTrue(a.isFinishing());
        assertEquals(Collections.singletonList("cn.game.sdk.init"), broadcasts());
    }

    @Test
    public void agreementPageCancelAsksWhenLoggingIn() {
        NoticeActivity a = help(1, "D");
        a.findViewById("btn_cancle").performClick();
        // When `isLogin` is 1, cancel shows a dialog instead of finishing, and nothing is
        // broadcast.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(broadcasts().isEmpty());
        a.onBackPressed();
        assertFalse(a.isFinishing());
        // Back is ignored while the content fragment is visible; once it is hidden, back finishes
        // the activity.
        a.getSupportFragmentManager().beginTransaction().hide(a.getSupportFragmentManager().findFragmentById(a.getContentId())).commitNow();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        NoticeActivity b = help(0, "D");
        b.findViewById("btn_cancle").performClick();
        assertTrue(b.isFinishing());
        // Only `b` broadcast here: when `isLogin` is 0, cancel finishes and sends the init
        // broadcast.
        assertEquals(Collections.singletonList("cn.game.sdk.init"), broadcasts());
        // An empty description makes the screen finish as soon as it opens.
        assertTrue(help(0, "").isFinishing());
    }

    @Test
    public void unknownTypeToasts() {
        open(type(9));
        // Type 9 matches no screen, so the only effect checked is the toast text.
        assertEquals("无法获知意图", ShadowToast.getTextOfLatestToast());
    }
}
