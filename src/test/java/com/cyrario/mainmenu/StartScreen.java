/*
 * Prints a text picture of the launcher screen to standard output, for the start command described
 * below. show may first run an SQL file's statements against the app database. It then builds
 * MainMenuActivity and idles the main looper for 100 ms. It writes the title and visible menu
 * items, followed by a depth-first walk of the content view. walk gathers the texts of one screen
 * line into a list, and flush writes them as one joined line. Each RecyclerView child becomes a
 * line of its own, with " | " between its texts.
 */
package com.cyrario.mainmenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrario.database.DB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's "start" command, not one of the tests (its name keeps it out of `mvn test`):
 * `mvn -q test -Dtest=StartScreen [-Dstart.sql=file.sql]` runs the launcher under Robolectric and
 * prints what its screen shows, after running the statements of the SQL file (each ends with ';'
 * at a line end; lines starting with "--" are comments). The file stands in for the server's sync, which is not part of the project.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

	@Test
	public void show() throws Exception {
		// Background loads then run on the calling thread, and only their results wait on the main
		// looper, which the 100 ms idle drains.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SQLiteDatabase db = DB.get(RuntimeEnvironment.getApplication());
		String sql = System.getProperty("start.sql");
		if (sql != null && !sql.isEmpty()) {
			String text = new String(Files.readAllBytes(Paths.get(sql)), StandardCharsets.UTF_8)
					.replaceAll("(?m)^\\s*--.*$", "");
			// A statement ends at ';' followed only by spaces or tabs and then a line end or the
			// end of the text. A ';' inside a line does not split. Blank pieces, such as those
			// left by removed comments, are skipped.
			for (String statement : text.split(";[ \\t]*(\\r?\\n|$)"))
				if (!statement.trim().isEmpty()) db.execSQL(statement);
		}
		Activity a = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		StringBuilder out = new StringBuilder("== " + a.getTitle());
		Menu menu = shadowOf(a).getOptionsMenu();
		// The null check lets a screen without an options menu print only its title.
		for (int i = 0; menu != null && i < menu.size(); i++)
			if (menu.getItem(i).isVisible()) out.append("   [").append(menu.getItem(i).getTitle()).append(']');
		List<String> line = new ArrayList<>();
		walk(a.findViewById(android.R.id.content), line, out);
		flush(line, " ", out);
		System.out.println(out);
	}

	private static void walk(View v, List<String> line, StringBuilder out) {
		// Hidden and gone views are skipped together with everything inside them.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof RecyclerView) {
			// Texts gathered before the list go out first, so the list rows print below them.
			flush(line, " ", out);
			RecyclerView rv = (RecyclerView) v;
			// An exact height of 100000 px lays out every row that fits in it, not just one
			// screenful.
			rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
			rv.layout(0, 0, 480, 100000);
			for (int i = 0; i < rv.getChildCount(); i++) {
				List<String> row = new ArrayList<>();
				walk(rv.getChildAt(i), row, out);
				// A row with no text prints as a rule of '=' signs.
				if (row.isEmpty()) row.add("==========");
				flush(row, " | ", out);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), line, out);
		} else if (v instanceof Button) {
			line.add("[" + ((Button) v).getText() + "]");
		} else if (v instanceof TextView && ((TextView) v).length() > 0) {
			line.add(((TextView) v).getText().toString());
		} else if (v instanceof ImageButton) {
			line.add("[" + v.getContentDescription() + "]");
		}
	}

	private static void flush(List<String> line, String separator, StringBuilder out) {
		// The texts gathered since the last flush go on one new line, and the list is cleared
		// either way.
		if (!line.isEmpty()) out.append('\n').append(String.join(separator, line));
		line.clear();
	}
}
