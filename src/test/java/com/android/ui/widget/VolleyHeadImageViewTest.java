/*
 * Serves a 20x30 green PNG from a loopback server. The test checks that VolleyHeadImageView shows
 * the downloaded image with its corners cleared. With an empty URL it must instead show a 48-pixel
 * placeholder whose colour depends on setSex. The view is measured and laid out at 100x100 before
 * any URL is set.
 */
package com.android.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.android.Backend;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VolleyHeadImageViewTest {
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		Bitmap green = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
		// PNG is lossless, so after decoding the centre pixel is still exactly Color.GREEN.
		green.eraseColor(Color.GREEN);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		green.compress(Bitmap.CompressFormat.PNG, 100, png);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/head.png", exchange -> {
			// The length sent in the headers is the size of the same byte array that is written
			// next.
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static Bitmap shown(VolleyHeadImageView view) {
		// This throws ClassCastException if the view shows anything other than a BitmapDrawable.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void showsFramedImageFromUrlElsePlaceholderBySex() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		VolleyHeadImageView view = new VolleyHeadImageView(activity);
		view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 100, 100);

		view.setImageUrl("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/head.png");
		// ImageLoader hands responses over after a short delay
		Backend.waitFor(() -> {
			// Each poll moves the main looper's clock on by 100 ms so a delayed delivery can run.
			// A width of 20 means the downloaded image has replaced whatever was shown before.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shown(view).getWidth() == 20;
		});
		Bitmap bitmap = shown(view);
		assertEquals(30, bitmap.getHeight());
		assertEquals(Color.GREEN, bitmap.getPixel(10, 15));
		// The centre pixel (10, 15) is green while the corner (0, 0) is transparent, so the image
		// is shown with its corners masked.
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));

		view.setSex(2);
		view.setImageUrl("");
		// With an empty URL the placeholder is 48 wide. It is sampled at its centre, 24,24.
		assertEquals(48, shown(view).getWidth());
		assertEquals(Color.rgb(0xe8, 0x3a, 0x78), shown(view).getPixel(24, 24));
		view.setSex(1);
		view.setImageUrl("");
		// Sex 1 gives a different centre colour from sex 2.
		assertEquals(Color.rgb(0x21, 0x66, 0xe0), shown(view).getPixel(24, 24));
	}
}
