/*
 * Runs the whole start-up path as a single test. It builds LogoActivity and passes through the
 * intro screen when the intro is started, then builds MainActivity with the intent it was given.
 * Once the server has registered this device, the main screen is fully started. The test then
 * prints every visible non-empty text and writes a PNG of the window. NATIVE graphics mode makes
 * drawing produce real pixels, not blank ones.
 */
package com.brasaza.quote;

import static com.brasaza.quote.Device.nextStarted;
import static com.brasaza.quote.Device.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.brasaza.quote.show.ProductShowActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import quoteserver.QuoteServer;

/**
 * The start (README): launches LogoActivity with stubs/server running, waits out the splash and
 * the intro, prints the texts of the main screen and writes its picture to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server returned here is kept so the test can poll its device store below.
		QuoteServer server = Device.prepare();
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		Intent next = nextStarted(logo);
		// The splash starts the intro only on a first run; otherwise its intent already points at
		// MainActivity.
		if (next.getComponent().getClassName().equals(ProductShowActivity.class.getName())) {
			Activity intro = Robolectric.buildActivity(ProductShowActivity.class, next).setup().get();
			((Gallery) intro.findViewById(R.id.gallery)).setSelection(3);
			next = nextStarted(intro);
		}
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Waiting until the device appears in the server store means the screen is printed after
		// start-up has finished.
		waitFor(() -> server.store().devices().stream().anyMatch(d -> Device.IMEI.equals(d.optString("deviceId"))));
		View screen = main.getWindow().getDecorView();
		printTexts(screen);
		// The decor view already has its measured size after setup. ARGB_8888 keeps full colour,
		// and PNG is lossless, so the quality argument has no effect.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory the test runs in.
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + main.getClass().getSimpleName() + ", picture: " + file.getAbsolutePath());
	}

	/**
	 * Walks the tree depth first. A view that is not VISIBLE is skipped together with all its
	 * children.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
