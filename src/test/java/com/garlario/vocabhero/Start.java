/*
 * Launches the main activity under Robolectric with native graphics and waits until the
 * word-of-the-day field has text. It then walks the whole view tree printing visible text, and
 * draws the window's decor view into a PNG under target.
 */
package com.garlario.vocabhero;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlario.vocabhero.activity.VocabHeroActivity;
import com.garlario.vocabherolite.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host, Robolectric: opens the launcher activity as a user does, prints
 * what the main menu shows and writes a picture of it to target/main-screen.png.
 * Run: mvn -B test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		VocabHeroActivity main = launch();
		// Printing before the word-of-the-day text is set would show an empty word, so the wait
		// holds until tvWOTDWord has at least one character.
		waitFor(() -> text(main, R.id.tvWOTDWord).length() > 0);
		System.out.println("== Vocab Hero: main menu ==");
		// getRootView climbs from rlWOTD to the window root, so the whole screen is printed rather
		// than just that layout.
		print(main.findViewById(R.id.rlWOTD).getRootView());

		View screen = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and Bitmap.createBitmap throws if that
		// width or height is still zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/main-screen.png");
	}

	/**
	 * Walks the tree depth-first in on-screen order; an invisible or gone view skips its whole
	 * subtree, and a TextView with empty text prints nothing.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText().toString().trim());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
