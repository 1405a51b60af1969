package com.zentalio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

/**
 * Starts the app as Android would (the Application, then the launcher activity) on the stand-ins and
 * takes a user's input as commands: tap ID, type ID TEXT, back, wait MS, shot NAME, views, quit.
 * Commands come from -Dstart.commands (separated by ';') or, when that is empty, from standard input;
 * with no commands at all it takes the tour: sign up, then a picture of each tab under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private Activity activity;

    @Test
    public void start() throws Exception {
        AppTestSupport.prepare();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.zentalio");
        List<ResolveInfo> found = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        activity = Robolectric.buildActivity(launcher, launch).setup().get();
        AppTestSupport.idleFor(1500);
        say("started " + launcher.getSimpleName());
        boolean any = false;
        String given = System.getProperty("start.commands", "");
        if (!given.isBlank()) {
            for (String line : given.split(";")) {
                any = true;
                if (!run(line.trim())) {
                    break;
                }
            }
        } else {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            views();
            String line;
            while ((line = in.readLine()) != null) {
                any = true;
                if (!run(line.trim())) {
                    break;
                }
            }
        }
        if (!any) {
            tour();
        }
        StandInServer.stop();
    }

    private void tour() throws Exception {
        run("type name Player");
        run("tap submit");
        run("wait 1500");
        run("tap easy");
        run("wait 1000");
        for (int i = 0; i < 8 && top() != null; i++) {
            run("tap skip");
            run("wait 1500");
        }
        String[] tabs = {"main", "market", "leaderboard", "news"};
        for (String tab : tabs) {
            run("tap " + tab);
            run("wait 6000");
            run("shot " + tab);
            say("screen " + tab + ": " + String.join(" | ", texts(root(), new ArrayList<>())));
        }
    }

    private boolean run(String command) throws Exception {
        if (command.isEmpty()) {
            return true;
        }
        String[] words = command.split(" ", 3);
        switch (words[0]) {
            case "tap":
                View v = view(words[1]);
                if (v == null) {
                    say("no view " + words[1] + " on the screen");
                } else {
                    v.performClick();
                }
                AppTestSupport.idleFor(300);
                break;
            case "type":
                View field = view(words[1]);
                if (field instanceof EditText) {
                    ((EditText) field).setText(words.length > 2 ? words[2] : "");
                } else {
                    say("no text field " + words[1] + " on the screen");
                }
                AppTestSupport.idleFor(100);
                break;
            case "back":
                if (top() != null) {
                    top().onBackPressed();
                } else {
                    activity.onBackPressed();
                }
                AppTestSupport.idleFor(300);
                break;
            case "wait":
                AppTestSupport.idleFor(Long.parseLong(words[1]));
                break;
            case "shot":
                shot(words.length > 1 ? words[1] : "screen");
                break;
            case "views":
                views();
                break;
            case "quit":
                return false;
            default:
                say("commands: tap ID, type ID TEXT, back, wait MS, shot NAME, views, quit");
        }
        if (activity.isFinishing()) {
            say("the app has closed");
            return false;
        }
        return true;
    }

    private Dialog top() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View root() {
        return top() != null ? top().getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private View view(String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        return id == 0 ? null : AppTestSupport.find(root(), id);
    }

    private void shot(String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (top() != null) {
            View dialog = top().getWindow().getDecorView();
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("picture " + file.getPath());
    }

    private void views() {
        print(root(), "");
    }

    private void print(View v, String indent) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String id = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    private List<String> texts(View v, List<String> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && out.size() < 12) {
            out.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private static void say(String line) {
        System.out.println("> " + line);
    }
}
