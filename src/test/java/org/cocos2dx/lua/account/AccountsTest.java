/*
 * Tests two storage paths under Robolectric. AccountFileService turns the encrypted account file
 * left by an earlier client into a JSON array and then deletes it. FileSdcard keeps the register
 * count in a file on external storage, loads it in the background when the class loads, and writes
 * without letting that load overwrite a newer value. Each test gets its own files and
 * external-storage directories.
 */
package org.cocos2dx.lua.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Writes acc.txt as the old client did: encrypted with the same key field and salt. */
    private void writeOldAccountFile(String... accountsAndPasswords) throws Exception {
        // The algorithm, the key from AccountFileService.passwordkey, this salt and 1000
        // iterations must match what the service decrypts with, or reading fails.
        Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(new PBEKeySpec(AccountFileService.passwordkey.toCharArray())),
                new PBEParameterSpec("12345678".getBytes(), 1000));
        try (DataOutputStream out = new DataOutputStream(new CipherOutputStream(
                new FileOutputStream(new File(context.getFilesDir(), "acc.txt")), cipher))) {
            // File layout: a record count, then for each record a flag byte and two UTF strings,
            // account first and then password.
            out.writeInt(accountsAndPasswords.length / 2);
            for (int i = 0; i < accountsAndPasswords.length; i += 2) {
                out.writeByte(1);
                out.writeUTF(accountsAndPasswords[i]);
                out.writeUTF(accountsAndPasswords[i + 1]);
            }
        }
    }

    @Test
    public void oldAccountFileIsDecryptedIntoJsonThenDeleted() throws Exception {
        AccountFileService service = new AccountFileService(context);
        // With no file, the service answers an empty string rather than an empty JSON array.
        assertEquals("", service.fileReadAccountRecordList());

        // The password holds a quote and a backslash, so the expected JSON shows both escaped; the
        // empty password stays "".
        writeOldAccountFile("alice", "p\"w\\1", "bob", "");
        assertEquals("[{\"account\":\"alice\",\"password\":\"p\\\"w\\\\1\"},{\"account\":\"bob\",\"password\":\"\"}]",
                service.fileReadAccountRecordList());
        // Reading leaves no decrypted copy named accsrc.txt behind.
        assertFalse(new File(context.getFilesDir(), "accsrc.txt").exists());

        service.deleteOldAccount();
        assertFalse(new File(context.getFilesDir(), "acc.txt").exists());
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times at 20 ms, about 2 s, running main-thread work between tries; on
        // timeout it returns quietly and the next assertion reports the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void registerCountIsKeptOnTheCardAndReadBackWhenTheClassLoads() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File info = new File(Environment.getExternalStorageDirectory(), "com.cxx/info");
        info.getParentFile().mkdirs();
        // A count of 4, as saved by an earlier run.
        Files.write(info.toPath(), "4".getBytes());
        // the first use loads the class, which reads the count saved by an earlier run in the background;
        // a read before that ends, and a write, must not lose to it
        assertEquals(4, FileSdcard.readRegisterCount());
        FileSdcard.writeRegisterCount(5);
        // The serial executor runs tasks one at a time, so waiting on this empty task waits for
        // every task queued before it.
        FutureTask<Void> afterLoad = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(afterLoad);
        afterLoad.get();
        // Then runs whatever those tasks posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, FileSdcard.readRegisterCount());
        // The write reaches the file asynchronously, as the number followed by a newline.
        waitFor(() -> FileSdcard.readFile("info").equals("5\n"));
        assertEquals("5\n", FileSdcard.readFile("info"));

        // With the card unmounted, reads give an empty string and writes create no file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        FileSdcard.writeFile("gone", "other");
        assertEquals("", FileSdcard.readFile("info"));
        assertFalse(new File(info.getParentFile(), "other").exists());
    }
}
