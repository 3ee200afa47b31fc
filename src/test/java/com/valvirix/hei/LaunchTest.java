/*
 * Covers start-up and the screens around it. launch() starts the activity named by the launcher
 * intent and gives it window focus. It then runs the main looper for 1.5 seconds and waits until
 * Splash has started a screen or shown a new alert dialog; next() reads which screen. The tests
 * cover Splash's routing, the update dialog when the backend offers a newer version, the welcome
 * pager, the entry screen, the crash handler, and the About screen's version check and Exit.
 * logIn() writes the user object and the userId and isFirst preferences so that a later launch
 * finds a saved login.
 */
package com.valvirix.hei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.android.Backend;
import com.android.utils.Constants;
import com.android.exception.CrashHandler;
import com.android.utils.FileUtil;
import com.valvirix.hei.activities.AboutActivity;
import com.valvirix.hei.activities.HomeActivity;
import com.valvirix.hei.activities.LoginActivity;
import com.valvirix.hei.activities.MainActivity;
import com.valvirix.hei.activities.RegisterActivity;
import com.valvirix.hei.activities.SplashActivity;
import com.valvirix.hei.activities.WelcomeActivity;
import com.valvirix.hei.bean.User;
import com.valvirix.hei.fragments.WelcomeFragment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** Starts the app from its launcher, as the system does, and waits until Splash has checked the version. */
	static SplashActivity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		SplashActivity splash = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(SplashActivity.class), launcher).setup().get();
		// Remembering the current dialog stops a dialog left by an earlier launch from ending the
		// wait.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		splash.onWindowFocusChanged(true);
		// Looper time is moved on by 1500 ms so delayed posts from Splash run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Backend.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != before);
		return splash;
	}

	/** The screen that Splash moved on to. */
	static String next(SplashActivity splash) {
		// This removes the started intent it reads, and fails if Splash started nothing.
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	/** Saves a registered user as logged in, as the login screen does. */
	private static void logIn() throws Exception {
		User user = JSON.parseObject(Backend.register("13800000011", "甲").toString(), User.class);
		Context context = RuntimeEnvironment.getApplication();
		// The user object is stored under its userId, which is the same key saved in the
		// preferences below.
		FileUtil.writeObject(context, user.getUserId(), user);
		// commit writes at once, so the launch that follows reads the saved values.
		context.getSharedPreferences(Constants.FILE_CACHE_NAME, Context.MODE_PRIVATE).edit()
				.putString("userId", user.getUserId()).putBoolean("isFirst", false).commit();
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		Backend.stop();
	}

	@Test
	public void firstStartGoesToWelcomeThenToMainOrToHomeAfterALogin() throws Exception {
		Backend.start();
		assertEquals(WelcomeActivity.class.getName(), next(launch()));
		// Launching again with nothing else changed goes to Main instead, so the first launch left
		// a record behind.
		assertEquals(MainActivity.class.getName(), next(launch()));

		logIn();
		assertEquals(HomeActivity.class.getName(), next(launch()));
		// Splash loads the saved user as the current user.
		assertEquals("甲", HeiApplication.curUser.getUserName());
	}

	@Test
	public void newerVersionShowsUpdateDialogAndCancelClosesTheApp() throws Exception {
		Backend.start("--version-code", "2", "--version-name", "2.0", "--version-description", "更好玩");
		SplashActivity splash = launch();
		// While the update dialog is up, Splash starts no screen.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getTitle().toString().contains("2.0"));
		assertEquals("更好玩", shadowOf(dialog).getMessage().toString());
		// The cancel button finishes Splash once the looper has run.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void welcomePagesLoadGuidesDotsFollowAndTimerOrButtonOpensMain() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_content);
		ViewGroup dots = (ViewGroup) welcome.findViewById(R.id.vp_dot);
		assertEquals(4, dots.getChildCount());
		WelcomeFragment fragment = null;
		for (int i = 0; i < 4; i++) {
			pager.setCurrentItem(i);
			shadowOf(Looper.getMainLooper()).idle();
			// Only the current page's dot is selected. The % 4 wrap checks dot 0 when the last
			// page is shown.
			assertTrue(dots.getChildAt(i).isSelected() && !dots.getChildAt((i + 1) % 4).isSelected());
			fragment = (WelcomeFragment) pager.getAdapter().instantiateItem(pager, i);
			WebView page = (WebView) fragment.getView().findViewById(R.id.wv_content);
			// Page i loads asset page i+1, so page 0 loads "1.html".
			assertEquals("file:///android_asset/" + (i + 1) + ".html", shadowOf(page).getLastLoadedUrl());
		}
		// on the last page the timer moves on to MainActivity
		Backend.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		// the last guide page's script and the button open it too
		WebView page = (WebView) fragment.getView().findViewById(R.id.wv_content);
		((WelcomeFragment) shadowOf(page).getJavascriptInterface("android")).goMainActivity();
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		// the guide goes on when the screen turns
		ActivityController<WelcomeActivity> turned = Robolectric.buildActivity(WelcomeActivity.class).setup();
		RuntimeEnvironment.setQualifiers("+land");
		// The "+land" qualifier followed by a configuration change turns the screen.
		turned.configurationChange();
		WelcomeActivity again = turned.get();
		pager = (ViewPager) again.findViewById(R.id.vp_content);
		page = (WebView) ((WelcomeFragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.wv_content);
		assertEquals("file:///android_asset/1.html", shadowOf(page).getLastLoadedUrl());
		// The click handler ignores its view argument, so null stands for the button.
		again.onClick(null);
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
		// and when the system rebuilds it from its saved state
		again = Robolectric.buildActivity(WelcomeActivity.class).setup().recreate().get();
		pager = (ViewPager) again.findViewById(R.id.vp_content);
		page = (WebView) ((WelcomeFragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.wv_content);
		assertEquals("file:///android_asset/1.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void entryOpensLoginAndRegister() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.tv_register).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void uncaughtExceptionIsWrittenToTheCrashFileAndHandedOn() throws Exception {
		final List<Throwable> handedOn = new ArrayList<>();
		// The default handler is set before init, so CrashHandler hands the exception on to it.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
		Context context = RuntimeEnvironment.getApplication();
		CrashHandler.getInstance(context).init();
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		thread.start();
		// join returns once the thread has died from the uncaught exception.
		thread.join();
		assertEquals("boom", handedOn.get(0).getMessage());
		String log = new String(Files.readAllBytes(new File(context.getFilesDir(), "crash.log").toPath()), "UTF-8");
		// The whole log is the failure message, so a failed check shows what was written.
		assertTrue(log, log.contains("IllegalStateException: boom"));
	}

	@Test
	public void aboutSaysUpToDateAndExitGoesToMainAlsoOnNextLaunch() throws Exception {
		Backend.start();
		logIn();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.tv_version).performClick();
		// The backend's default version is not newer, so the check reports up to date.
		Backend.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		about.findViewById(R.id.tv_exit).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		assertTrue(about.isFinishing());
		Backend.start();
		// A login was saved before Exit, yet the next launch still goes to Main.
		assertEquals(MainActivity.class.getName(), next(launch()));
	}
}
