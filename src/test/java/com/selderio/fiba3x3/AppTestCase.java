/*
 * Base for tests that run the app code under Robolectric against a local Backend held in a static
 * field. The base URL is published through the fiba3x3.baseUrl system property the first time the
 * backend starts, and every test begins from reset data. The helpers drive asynchronous code by
 * advancing the paused main looper in small steps while real time also passes, so worker threads
 * and main-thread callbacks both make progress.
 */
package com.selderio.fiba3x3;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selderio.fiba3x3.auth.SessionManager;
import com.selderio.fiba3x3.model.LoginResponse;
import com.selderio.fiba3x3.network.Fiba3x3Api;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the stand-in backend: one backend per test sandbox, reset to its seed data
 * before each test; the session ends after each test, once the backend has answered all its calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static Backend backend;

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            // The backend is started only for the first test, and later tests that share the
            // static field reuse it.
            backend = Backend.start(0);
            System.setProperty("fiba3x3.baseUrl", backend.baseUrl());
        }
        backend.reset();
    }

    @After
    public void endSession() throws Exception {
        // Answers still on their way reach this test, not the next one.
        waitUntil(() -> backend.quietFor(200));
        // Logout comes after the wait, so no call still in flight runs against a logged-out
        // session.
        SessionManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after the condition has failed, so a condition that already
        // holds returns at once.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("Condition not met in time");
            }
            // Each round does two things: idleFor runs the main-thread tasks due within the next
            // 20 ms, and sleep gives other threads 20 ms of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Subscribes and runs the main looper until the first item arrives; rethrows an error. */
    protected static <T> T await(rx.Observable<T> observable) throws Exception {
        final List<T> items = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();
        // Only the first item or the first error counts; anything emitted later is ignored.
        observable.subscribe(items::add, errors::add);
        waitUntil(() -> !items.isEmpty() || !errors.isEmpty());
        if (!errors.isEmpty()) {
            // The original error is wrapped as the cause of a checked Exception.
            throw new Exception(errors.get(0));
        }
        return items.get(0);
    }

    /** Logs in as LoginFragment does: a fresh cookie store, the login call, then saveLogin. */
    protected static void logIn(String login, String password) {
        // A new CookieManager is installed as the default handler, so the login's cookies land in
        // a store that starts empty and is then passed to saveLogin.
        CookieManager cookieManager = new CookieManager();
        CookieHandler.setDefault(cookieManager);
        // Unlike await, toBlocking().first() blocks this thread, and a refused login throws from
        // here.
        LoginResponse response = Fiba3x3Api.getInstance().logIn(login, password).toBlocking().first();
        SessionManager.getInstance().saveLogin(RuntimeEnvironment.getApplication(), login, response,
                cookieManager.getCookieStore());
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view skips its whole subtree, matching what is shown on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
