/*
 * Runs the app interactively under Robolectric. start finds the launcher activity the package
 * declares and starts it. It then hands each command line to run until one returns false, and runs
 * the tour only when no command came at all. live is the one clock: every wait, including the wait
 * for typed input, moves the main looper forward by the real time that passed, redraws at most
 * every 33 ms, and reports toasts and intents. The fields hold the current activity controller and
 * the state that report and run share: an open permission request and whether another app is in
 * front.
 */
package com.zentalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.shawnlin.numberpicker.NumberPicker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/**
 * Starts the app as Android would (the Application, then the launcher activity) on the stand-ins and
 * takes a user's input as commands (see the README). Commands come from START_COMMANDS (separated by
 * ';') or, when that is empty, from standard input; with no commands at all it takes the tour: sign up,
 * then a picture of each tab under target/screens. The app's time runs as on a device while the start
 * waits, and what the app shows outside its screen (toasts, intents, permission requests) is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private Class<? extends Activity> launcher;
    private Intent launch;
    private ActivityController<? extends Activity> controller;
    private Activity activity;
    /**
     * Filled by the reader thread and drained by the test thread through next.
     */
    private final BlockingQueue<String> typed = new LinkedBlockingQueue<>();
    /**
     * volatile because the reader thread sets it and the test thread reads it.
     */
    private volatile boolean inputEnded;
    /**
     * Wall-clock time up to which the main looper has been moved forward.
     */
    private long clock;
    /**
     * Time of the last frame drawn, so live redraws at most about 30 times a second.
     */
    private long drawn;
    /**
     * Reused from frame to frame and rebuilt only when the screen's size changes.
     */
    private Bitmap frame;
    /**
     * Number of toasts already printed, so each one is reported once.
     */
    private int toastsSeen;
    /**
     * The open permission request. It stays null when there is none, and allow or deny clears it.
     */
    private Intent asked;
    /**
     * True while an outgoing intent stands for another app in front; back then returns to this
     * one.
     */
    private boolean away;

    @Test
    public void start() throws Exception {
        AppTestSupport.prepare();
        // Registers PictureStore under the media store's authority, so the app's saves reach it.
        Robolectric.setupContentProvider(PictureStore.class, MediaStore.AUTHORITY);
        launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.zentalio");
        List<ResolveInfo> found = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // The first activity matching MAIN and LAUNCHER in the package is used, so restart reopens
        // the same one.
        launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // The clock starts before setup, so the first live call moves the looper only by the time
        // since launch.
        clock = System.currentTimeMillis();
        controller = Robolectric.buildActivity(launcher, launch).setup();
        activity = controller.get();
        // The 1500 ms let startup work, such as the first network answers, finish before any
        // command runs.
        live(1500);
        say("started " + launcher.getSimpleName());
        boolean any = false;
        String given = System.getenv().getOrDefault("START_COMMANDS", "");
        if (!given.isBlank()) {
            // Each ';'-separated part is trimmed and run in order. A part that returns false, such
            // as quit, stops the rest.
            for (String line : given.split(";")) {
                any = true;
                if (!run(line.trim())) {
                    break;
                }
            }
        } else {
            Thread reader = new Thread(this::read, "start input");
            // A daemon thread does not keep the JVM alive while it is blocked reading standard
            // input.
            reader.setDaemon(true);
            reader.start();
            // The view tree is printed once before the first typed command, so the user sees which
            // ids there are to use.
            views();
            String line;
            while ((line = next()) != null) {
                any = true;
                if (!run(line.trim())) {
                    break;
                }
            }
        }
        if (!any) {
            tour();
        }
        // The server stops after the commands or the tour have finished.
        StandInServer.stop();
    }

    private void read() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                typed.add(line);
            }
        } catch (IOException e) {
            say("input: " + e);
        }
        // The flag is set only after the last line has been queued, even when reading ends on an
        // IOException.
        inputEnded = true;
    }

    /** The next typed line, or null at the end of input; the app keeps running while the user types. */
    private String next() throws Exception {
        while (true) {
            // The flag is read before the queue. When it is true, every line is already queued, so
            // a null poll really means the end. In the other order, a last line could arrive
            // between the two checks and be lost.
            boolean ended = inputEnded;
            String line = typed.poll();
            if (line != null || ended) {
                return line;
            }
            live(20);
        }
    }

    /**
     * Lets the app run for ms as on a device: the main looper's clock follows real time, and frames
     * are drawn, which moves scrolls and view animations on.
     */
    private void live(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // A do-while does at least one step, so even live(0) runs pending tasks and reports.
        do {
            long now = System.currentTimeMillis();
            // The looper runs every task due within the wall time that passed since the last step;
            // for example, 10 ms later it runs the tasks due in those 10 ms. max(0, …) keeps a
            // clock that goes backwards from giving a negative duration.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
            clock = now;
            if (now - drawn >= 33) {
                drawn = now;
                draw();
            }
            report();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Prints the toasts the app shows and the intents it hands to other apps, as they come. */
    private void report() throws Exception {
        List<Toast> toasts = shadowOf(activity.getApplication()).getShownToasts();
        // The toast's text is read from the shadow's private field through reflection.
        Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        while (toastsSeen < toasts.size()) {
            say("toast \"" + text.get(shadowOf(toasts.get(toastsSeen++))) + "\"");
        }
        List<Intent> started = new ArrayList<>();
        // All pending intents are collected before any is handled. Each goes in front of the one
        // before, so they are handled in the reverse of the order getNextStartedActivity gives
        // them.
        for (Intent sent = shadowOf(activity.getApplication()).getNextStartedActivity(); sent != null;
                sent = shadowOf(activity.getApplication()).getNextStartedActivity()) {
            started.add(0, sent);
        }
        for (Intent sent : started) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(sent.getAction())) {
                asked = sent;
                say("the app asks for " + Arrays.toString(names(asked)) + ": allow or deny");
                // The system's request covers the app until it is answered.
                controller.pause();
            } else {
                // Any other intent is printed. Only the first one while in front pauses and stops
                // the activity; later ones are only printed until back returns.
                say("intent " + describe(sent));
                if (!away) {
                    away = true;
                    controller.pause().stop();
                    say("another app is in front: back returns to this one");
                }
            }
        }
    }

    private static String[] names(Intent permissionRequest) {
        // The permission names the request carries, reused for the prompt and for the answer sent
        // back.
        return permissionRequest.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    }

    private static String describe(Intent intent) {
        // A wrapped intent, such as the one inside a chooser, is described recursively in
        // brackets. Only the parts present are printed, for example "android.intent.action.SEND
        // type text/plain text "hi"".
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return intent.getAction() + (intent.getType() != null ? " type " + intent.getType() : "")
                + (intent.getData() != null ? " data " + intent.getData() : "")
                + (intent.hasExtra(Intent.EXTRA_TITLE) ? " title \"" + intent.getStringExtra(Intent.EXTRA_TITLE) + "\"" : "")
                + (intent.hasExtra(Intent.EXTRA_TEXT) ? " text \"" + intent.getStringExtra(Intent.EXTRA_TEXT) + "\"" : "")
                + (intent.hasExtra(Intent.EXTRA_STREAM) ? " stream " + intent.getParcelableExtra(Intent.EXTRA_STREAM) : "")
                + (inner != null ? " for [" + describe(inner) + "]" : "");
    }

    private void tour() throws Exception {
        // Sign-up, then the easy mode, then the tutorial skipped while a dialog is still showing,
        // for at most 8 taps.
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
            // The 6 s let each tab's data load before the picture is taken. Then up to 12 visible
            // texts are printed.
            run("wait 6000");
            run("shot " + tab);
            say("screen " + tab + ": " + String.join(" | ", texts(root(), new ArrayList<>())));
        }
    }

    private boolean run(String command) throws Exception {
        if (command.isEmpty()) {
            return true;
        }
        // The line splits into at most three words, so the third keeps its spaces: "type name Ann
        // Lee" puts "Ann Lee" in words[2].
        String[] words = command.split(" ", 3);
        // n is the third word only when it is all digits, and -1 otherwise: "tap articles 3" gives
        // 3, and "tap submit" gives -1.
        int n = words.length > 2 && words[2].matches("\\d+") ? Integer.parseInt(words[2]) : -1;
        switch (words[0]) {
            case "tap":
                View v = view(words[1], 1);
                // On a list with n > 0, n picks row n, counted from 1. Otherwise n picks the n-th
                // visible view with that id, with the first as default.
                if (v instanceof AdapterView && n > 0) {
                    tapRow((AdapterView<?>) v, n - 1);
                } else {
                    v = view(words[1], Math.max(n, 1));
                    if (v == null) {
                        say("no view " + words[1] + (n > 0 ? " " + n : "") + " on the screen");
                    } else {
                        v.performClick();
                    }
                }
                // Each command lets the app run a little afterwards, so its effects show in the
                // next report.
                live(300);
                break;
            case "type":
                View field = view(words[1], 1);
                if (field instanceof EditText) {
                    ((EditText) field).setText(words.length > 2 ? words[2] : "");
                } else {
                    say("no text field " + words[1] + " on the screen");
                }
                live(100);
                break;
            case "slide":
                View control = view(words[1], 1);
                if (control instanceof SeekBar && n >= 0) {
                    // As a drag does: the touch starts, the progress moves from the user, the touch ends.
                    call(control, "onStartTrackingTouch");
                    // The progress is set through the bar's non-public method so the change
                    // reaches its listener as the user's own. call matches it by name and argument
                    // count.
                    call(control, "setProgressInternal", n, true, false);
                    call(control, "onStopTrackingTouch");
                } else if (control instanceof NumberPicker && n >= 0) {
                    call(control, "setValueInternal", n, true);
                } else {
                    say("slide needs a slider or picker on the screen and a value: slide ID VALUE");
                }
                live(300);
                break;
            case "pick":
                View found = view(words[1], 1);
                if (!(found instanceof Spinner)) {
                    say("no drop-down " + words[1] + " on the screen");
                } else if (n < 1) {
                    // Without a row number, the rows are listed and numbered from 1 so the user
                    // can choose one.
                    for (int i = 0; i < ((Spinner) found).getCount(); i++) {
                        say("row " + (i + 1) + ": " + ((Spinner) found).getItemAtPosition(i));
                    }
                } else {
                    // A touch on a drop-down row selects it, and the spinner tells its listener.
                    ((Spinner) found).setSelection(n - 1);
                }
                live(300);
                break;
            case "allow":
            case "deny":
                if (asked == null) {
                    say("no permission request is open");
                } else {
                    boolean allow = words[0].equals("allow");
                    if (allow) {
                        shadowOf(activity.getApplication()).grantPermissions(names(asked));
                    } else {
                        shadowOf(activity.getApplication()).denyPermissions(names(asked));
                    }
                    // Every name gets the same answer, granted or denied, in the results array the
                    // activity receives.
                    int[] results = new int[names(asked).length];
                    Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                    // The answer comes back as the system's request activity returns it.
                    shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names(asked))
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                    // The activity paused for the request resumes once it is answered.
                    controller.resume();
                    asked = null;
                }
                live(300);
                break;
            case "restart":
                // The user closes the app, then opens it again from its icon; its data stay.
                for (Dialog open : ShadowDialog.getShownDialogs()) {
                    open.dismiss();
                }
                controller.pause().stop().destroy();
                controller = Robolectric.buildActivity(launcher, launch).setup();
                activity = controller.get();
                live(1500);
                break;
            case "back":
                if (away) {
                    away = false;
                    // When another app is in front, back first brings this activity back by
                    // restarting and resuming it.
                    controller.restart().resume();
                } else if (top() != null) {
                    top().onBackPressed();
                } else {
                    activity.onBackPressed();
                }
                live(300);
                break;
            case "wait":
                // A missing or non-numeric value throws, which ends the run.
                live(Long.parseLong(words[1]));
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
                say("commands: tap ID [N], type ID TEXT, slide ID VALUE, pick ID [N], allow, deny, restart, back, wait MS, shot NAME, views, quit");
        }
        // After every command, a finishing activity ends the loop.
        if (activity.isFinishing()) {
            say("the app has closed");
            return false;
        }
        return true;
    }

    private Dialog top() {
        // Only the latest dialog is checked, and only while it is showing; an older dialog beneath
        // it is not seen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View root() {
        // While a dialog is open, lookups and the view tree cover only its window, as a touch
        // could reach only the dialog.
        return top() != null ? top().getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** The n-th view on the screen with that id, in the screen's order. */
    private View view(String name, int n) {
        // An id name that is not in the app's resources gives 0, and then nothing is found. n
        // counts from 1; a count past the number found gives null.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        List<View> found = id == 0 ? new ArrayList<>() : all(root(), id, new ArrayList<>());
        return n <= found.size() ? found.get(n - 1) : null;
    }

    private List<View> all(View v, int id, List<View> out) {
        // find reports whether this subtree holds a match. A view that matches itself is kept
        // without searching its children; otherwise each child is searched in turn, depth-first in
        // screen order.
        View found = AppTestSupport.find(v, id);
        if (found == v) {
            out.add(v);
        } else if (found != null) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
        return out;
    }

    /** Taps the list's row at that position, scrolled into view, as a finger does. */
    private void tapRow(AdapterView<?> list, int position) throws Exception {
        if (position >= list.getCount()) {
            say("the list has " + list.getCount() + " rows");
            return;
        }
        // setSelection scrolls the row into view, and the short live lets the list lay it out
        // before it is looked up.
        list.setSelection(position);
        live(100);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // performClick returns false when the row has no click listener of its own, so the list's
        // item click runs instead, as a touch would. If the row is still not laid out, nothing
        // happens.
        if (row != null && !row.performClick()) {
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
    }

    private static void call(Object target, String method, Object... args) throws Exception {
        // Searches declared methods from the class up through its superclasses and takes the first
        // with that name and argument count, whatever the parameter types. Reflection unboxes the
        // int and boolean arguments.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    m.invoke(target, args);
                    return;
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    private void shot(String name) throws Exception {
        Bitmap bitmap = draw();
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the result.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("picture " + file.getPath());
    }

    /** Draws a frame as the display does: the screen, then an open dialog over its dim. */
    private Bitmap draw() {
        View screen = activity.getWindow().getDecorView();
        if (frame == null || frame.getWidth() != screen.getWidth() || frame.getHeight() != screen.getHeight()) {
            // The bitmap is at least 1 × 1 because createBitmap rejects a size of 0, which a
            // window has before layout.
            frame = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        }
        // The reused bitmap is cleared so nothing from the last frame shows through.
        frame.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(frame);
        screen.draw(canvas);
        if (top() != null) {
            WindowManager.LayoutParams window = top().getWindow().getAttributes();
            if ((window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // dimAmount runs from 0 to 1 and is scaled to alpha: 0.6 gives round(153.0) = 153.
                canvas.drawColor(Color.argb(Math.round(window.dimAmount * 255), 0, 0, 0));
            }
            View dialog = top().getWindow().getDecorView();
            // The dialog is centred, shifted by half the size difference in each direction: a
            // 900-wide dialog on a 1080-wide screen starts at 90.
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        return frame;
    }

    private void views() {
        print(root(), "");
    }

    private void print(View v, String indent) {
        // Robolectric's WebView has no engine and no size: it shows the address it was given.
        if (!v.isShown() || !(v instanceof WebView) && !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // An id gets a name only when it is positive and its top byte is 0x7f, the app's own
        // resource package. NO_ID, framework ids and generated ids are left unnamed.
        String id = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v instanceof WebView) {
            text = " page " + ((WebView) v).getUrl();
        } else if (v instanceof SeekBar) {
            text = " progress " + ((SeekBar) v).getProgress() + " of 0.." + ((SeekBar) v).getMax();
        } else if (v instanceof NumberPicker) {
            NumberPicker p = (NumberPicker) v;
            text = " value " + p.getValue() + " of " + p.getMinValue() + ".." + p.getMaxValue();
        }
        String row = "";
        if (v.getParent() instanceof AdapterView && !(v.getParent() instanceof Spinner)) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            // The row number is the row's 1-based position in the adapter, not in the visible
            // children. A spinner's shown item gets no number.
            row = "row " + (list.getFirstVisiblePosition() + list.indexOfChild(v) + 1) + ": ";
        }
        System.out.println(indent + row + v.getClass().getSimpleName() + id + text);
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
        // At most 12 non-empty texts are kept, with line breaks turned to spaces so each screen
        // fits on one printed line.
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

    /** The device's media store, which Robolectric lacks: the app saves its profit picture there to share it. */
    public static class PictureStore extends ContentProvider {
        /**
         * Counts inserts by this provider instance, giving ids 1, 2, … that name the saved files.
         */
        private int saved;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert succeeds and returns the uri with the next id appended, whatever the
            // values are.
            return ContentUris.withAppendedId(uri, ++saved);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The id at the end of the uri picks the file, so insert id 1 writes
            // target/screens/saved-1.jpg.
            File file = new File("target/screens/saved-" + uri.getLastPathSegment() + ".jpg");
            file.getParentFile().mkdirs();
            say("the picture is saved as " + file.getPath());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // update reports one changed row without storing anything, while delete and query
            // report nothing.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    private static void say(String line) {
        // The "> " prefix sets the start's own messages apart from the view-tree lines, which
        // print is not given a prefix.
        System.out.println("> " + line);
    }
}
