package com.dortavex.MissionCorba;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet headless in MicroEmulator inside this JVM, with the shipped
 * attributes, and drives it through the emulator as a player would. It records the MIDlet's
 * platform requests and its notifyDestroyed instead of letting the emulator act on them.
 */
public final class Phone {

    /**
     * A Vector, because the emulator's threads append to it while the test thread reads it.
     */
    public static final List<String> platformRequests = new Vector<>();
    /**
     * Set on an emulator thread and polled by the test thread.
     */
    public static volatile boolean destroyed;

    private Phone() {
    }

    /**
     * Starts the MIDlet; each override replaces the attribute line of the same name.
     */
    public static void start(String... overrides) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get("src/main/resources/MissionCorba.jad"));
        for (String override : overrides) {
            // Keeps the colon, so "IOF: No" matches only lines that start with "IOF:". An override
            // must contain a colon; without one, every line is removed.
            String name = override.substring(0, override.indexOf(':') + 1);
            lines.removeIf(line -> line.startsWith(name));
            // The replacement is appended, so line order in the temporary JAD changes.
            lines.add(override);
        }
        File jad = File.createTempFile("MissionCorba", ".jad");
        jad.deleteOnExit();
        Files.write(jad.toPath(), lines, StandardCharsets.UTF_8);
        // With the system class loader the MIDlet's classes are the ones the tests load, so
        // statics such as MissionCorba.midlet are shared.
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(),
                "com.dortavex.MissionCorba.MissionCorba"});
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        // Installed after the MIDlet has started, so calls made during start-up reach the emulator
        // unrecorded.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Phone.class.getClassLoader(),
                new Class<?>[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("platformRequest")) {
                            platformRequests.add((String) args[0]);
                            // False tells the MIDlet it need not exit before the request is
                            // served.
                            return Boolean.FALSE;
                        }
                        if (method.getName().equals("notifyDestroyed")) {
                            destroyed = true;
                            return null;
                        }
                        // Every other call goes through to the real emulator.
                        return method.invoke(emulator, args);
                    }
                }));
    }

    /** Sends the JVM's HTTP requests to a proxy on this machine's port. */
    public static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Sends the JVM's HTTP requests to a port on this machine where nothing listens. */
    public static void proxyToNothing() throws IOException {
        // Port 0 takes a free port and closes it at once, so connections there are refused unless
        // another process takes it.
        try (ServerSocket socket = new ServerSocket(0)) {
            proxyTo(socket.getLocalPort());
        }
    }

    /**
     * Starts the stand-in ad server of stubs/ as the README does, approving the given app ids, and
     * sends the JVM's HTTP requests to it.
     */
    public static Process startAdsServer(String... approvedIds) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "stubs/adserver/AdsServer.java", "0"));
        command.addAll(Arrays.asList(approvedIds));
        final Process server = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Kills the server at JVM exit even if a test never destroys it.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // The first output line announces the port after its last colon, e.g. "...:51234" gives
        // 51234. Anything else fails the start.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        if (line == null || !line.startsWith("AdsServer listening on ")) {
            throw new IOException("ad server did not start: " + line);
        }
        proxyTo(Integer.parseInt(line.substring(line.lastIndexOf(':') + 1)));
        return server;
    }

    /** Waits out the title screen's wait and presses a key on it, as a player does. */
    public static MainMenuCanvas toMainMenu() throws Exception {
        // The count and waitForKey are both required, since keys sent before the count passes 5
        // are ignored.
        waitFor("title screen ready", 15000,
                () -> current() instanceof StartCanvas && (Integer) field(current(), "count") > 5
                        && ((StartCanvas) current()).waitForKey);
        press(-5);
        // isShown confirms that the menu is actually on screen, not just set as current.
        waitFor("main menu", 5000, () -> current() instanceof MainMenuCanvas && current().isShown());
        return (MainMenuCanvas) current();
    }

    /** The display of the MIDlet, or null once the MIDlet is destroyed. */
    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        // Throws once the MIDlet is destroyed, because display() then answers null.
        return display().getCurrent();
    }

    /** Runs the action on the emulator's event thread and waits for it. */
    public static void onUi(Runnable action) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // An array, so that the lambda on the event thread can hand back its failure.
        final Throwable[] failure = new Throwable[1];
        MissionCorba.display.callSerially(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                done.countDown();
            }
        });
        // Fails after 10 s rather than hanging when the event thread is stuck.
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("event thread did not run the action");
        }
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    /**
     * Sends a key or pointer event to the screen on show, and waits until the screen has handled
     * it: the emulator queues it behind the event in which it is sent.
     */
    private static void send(Consumer<DisplayAccess> event) throws InterruptedException {
        onUi(() -> {
            if (display() != null) {
                event.accept(display());
            }
        });
        // The event sent above is queued behind the first call. This empty call runs only after
        // the screen has handled it.
        onUi(() -> { });
    }

    public static void keyDown(int key) throws InterruptedException {
        send(display -> display.keyPressed(key));
    }

    public static void keyUp(int key) throws InterruptedException {
        send(display -> display.keyReleased(key));
    }

    public static void touchDown(int x, int y) throws InterruptedException {
        send(display -> display.pointerPressed(x, y));
    }

    public static void touchUp(int x, int y) throws InterruptedException {
        send(display -> display.pointerReleased(x, y));
    }

    public static void press(int key) throws InterruptedException {
        keyDown(key);
        keyUp(key);
    }

    public static void tap(int x, int y) throws InterruptedException {
        touchDown(x, y);
        touchUp(x, y);
    }

    /** Holds a key down for a while, as a player steering does. */
    public static void hold(int key, long millis) throws InterruptedException {
        // The key stays down for the whole sleep, so the canvas sees one long press.
        keyDown(key);
        Thread.sleep(millis);
        keyUp(key);
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits up to the given time for the condition; fails with the message if it never holds. */
    public static void waitFor(String message, long millis, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // A condition that throws ends the wait with that exception. Polling runs every 20 ms.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out: " + message);
            }
            Thread.sleep(20);
        }
    }

    /** Reads a field that the class keeps to itself. */
    public static Object field(Object owner, String name) throws ReflectiveOperationException {
        // A Class owner reads a static field. Only fields declared on the exact class are found,
        // not inherited ones.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    /** A screen that records the strings and images painted on it. */
    public static final class RecordingGraphics extends Graphics {
        public final List<String> strings = new ArrayList<>();
        public final List<Image> images = new ArrayList<>();
        public final List<String> rects = new ArrayList<>();

        /**
         * Only these calls record anything. Text, images and filled rects are kept in paint order.
         */
        public void drawString(String text, int x, int y, int anchor) {
            strings.add(text);
        }

        public void drawImage(Image image, int x, int y, int anchor) {
            images.add(image);
        }

        public void setColor(int rgb) {
        }

        public void setFont(Font font) {
        }

        public void fillRect(int x, int y, int width, int height) {
            rects.add(x + "," + y + "," + width + "," + height);
        }
    }
}
