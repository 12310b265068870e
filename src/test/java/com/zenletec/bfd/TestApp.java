/*
 * Shared helpers for the Robolectric tests. They keep one CloudServer per run, launch MainActivity
 * with fresh storage and drive the dialogs the app shows. Work from other threads reaches the app
 * as messages on the main looper, so every helper that triggers UI work idles that looper before
 * returning.
 */
package com.zenletec.bfd;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.zenletec.bfd.common.CloudAgent;
import com.zenletec.bfd.common.DateBox;
import com.zenletec.bfdxm.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the server stand-in, the main screen and its dialogs. */
public class TestApp {
	/**
	 * Static, so all tests in the same JVM share one server and any setting changed on it, such as
	 * admode.
	 */
	public static CloudServer server;

	/** Starts the server stand-in once per run, on the port that bfdays.api names. */
	public static synchronized CloudServer startServer() {
		if (server == null) {
			try {
				// Only the port of the bfdays.api URI is used, and the server listens on it
				// locally.
				server = new CloudServer(URI.create(System.getProperty("bfdays.api")).getPort(), 1);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return server;
	}

	/** Sends one request through the app's CloudAgent and gives the status code it got. */
	public static int call(Consumer<CloudAgent> request) throws InterruptedException {
		// A one-element array lets the anonymous handler write the result; -1 means no reply has
		// arrived yet.
		int[] code = { -1 };
		request.accept(new CloudAgent(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				code[0] = msg.getData().getInt("code");
			}
		}));
		idleUntil(() -> code[0] != -1);
		return code[0];
	}

	/** Runs the main looper until the condition holds, as replies from other threads arrive. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Waits up to 250 rounds of 20 ms, about five seconds, and then simply returns; callers
		// assert afterwards to catch a timeout.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static ActivityController<MainActivity> launchMain() {
		startServer();
		DateBox.mDateBox = null; // the singleton would keep an earlier test's context
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	public static void clickMenu(Activity main, int position) {
		shadowOf((ListView) main.findViewById(R.id.menu_list)).performItemClick(position);
		// Item clicks may post work to the main looper, so it is idled before the caller checks
		// the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static TextView menuText(Activity main, int position, int id) {
		ListView list = main.findViewById(R.id.menu_list);
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	public static AlertDialog dialog() {
		// The latest dialog shown by any activity in this test, so callers must act on it before
		// another dialog opens.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	public static String message() {
		// String.valueOf turns a missing message into the text "null", so a comparison fails
		// instead of throwing.
		return String.valueOf(shadowOf(dialog()).getMessage());
	}

	public static void confirm() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the looper lets the click's follow-up work, such as a finish or a cloud request,
		// start before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void pick(int item) {
		shadowOf(dialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
