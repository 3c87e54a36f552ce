package com.mivinex.lvban;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StandInTest;


/**
 * The start (README: mvn -B test -Dtest=StartTest): the stand-in server up, LvbanApp and the
 * manifest's launcher activity under Robolectric; a first run shows the splash, the intro pager
 * and, once swiped through, the signed-out home screen (J1-J4). Prints the screens and writes
 * target/start-screen.png, a screenshot of the first screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends StandInTest {

	@Test
	public void firstRunGoesFromSplashThroughIntroToHome() throws Exception {
		Activity first = AppStart.launch();
		screenshot(first, new File("target/start-screen.png"));
		AppStart.throughIntro();
		System.out.println("screens: " + AppStart.reached);
		assertEquals(Arrays.asList("LauncherActivity", "NavigationActivity", "HomeActivity"), AppStart.reached);
	}

	private static void screenshot(Activity screen, File png) throws Exception {
		View root = screen.getWindow().getDecorView();
		int w = screen.getResources().getDisplayMetrics().widthPixels;
		int h = screen.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot of " + screen.getClass().getSimpleName() + ": " + png.getAbsolutePath());
	}
}
