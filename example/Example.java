/*
 * Exercises the library once from main: it reads a text setting with a fallback, encrypts the text
 * with 3DES under a configured key and decrypts it again, prints its MD5 and SHA-256 digests, logs
 * it, runs a single-shot interval event and starts shutdown. A latch links the timer thread to
 * main. Shutdown therefore begins only after the event has run or after the ten-second wait has
 * run out, and main goes on in either case.
 */
import ga.common.Config;
import ga.crypto.Crypto3DES;
import ga.crypto.CryptoHash;
import ga.log4j.GA;
import ga.monitor.GASystem;
import ga.timer.EventTimer;
import ga.timer.IntervalEvent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The library in use: settings, 3DES, digests, logging, a timed event and shutdown.
 * Run from the project root after the build, as the README shows.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        String text = Config.getStrConfig("example.text", "no text configured");
        System.out.println("config example.text: " + text);

        Crypto3DES crypto = Crypto3DES.getInstance();
        crypto.setKey(Config.getStrConfig("example.3des_key", ""));
        String secret = crypto.base64Encrypt(text);
        System.out.println("3DES, Base64: " + secret);
        System.out.println("decrypted: " + crypto.base64Decrypt(secret));

        System.out.println("MD5: " + CryptoHash.getInstance().MD5(text));
        System.out.println("SHA-256: " + CryptoHash.getInstance().SHA256(text));

        GA.app.info("example logged: " + text);

        final CountDownLatch ran = new CountDownLatch(1);
        // The last two arguments give a one-second interval and a single run, the same way the
        // timer tests use them.
        EventTimer.getInstance().addTimedEvent("example", new IntervalEvent(0, 0, 1, true) {
            public void doTimedEvent() {
                System.out.println("interval event ran");
                ran.countDown();
            }
        });
        ran.await(10, TimeUnit.SECONDS);

        GASystem.getInstance().shutdown("example done");
        System.out.println("shutdown started");
    }
}
