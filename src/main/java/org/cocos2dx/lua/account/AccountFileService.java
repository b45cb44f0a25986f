/*
 * Reads the saved account list. The encrypted acc.txt in the app's internal files directory is
 * decrypted with password-based DES into a temporary accsrc.txt. That plaintext is parsed as a
 * record count followed by binary records, and returned as a JSON array string of account and
 * password objects. The temporary file is deleted after parsing, whether or not parsing succeeds.
 */
package org.cocos2dx.lua.account;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

@SuppressWarnings("unused")
public class AccountFileService {
    public static String filename = "acc.txt";
    public static String passwordkey = "ACCOUNT_FILE_KEY_PLACEHOLDER";
    Context context;

    public AccountFileService(Context context) {
        this.context=context;
    }

    /**
     * Builds one JSON member such as "account":"bob". A null value gives an empty string value
     * rather than null. For the value a"b the result is "account":"a\"b".
     */
    public static String jsonString(String key, String value) {
        StringBuilder sb = new StringBuilder();
        if (value == null) {
            sb.append("\"" + key + "\":\"\"");
        } else {
            // Backslashes are escaped before quotes; the other order would double the backslash
            // added in front of each quote.
            sb.append("\"" + key + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
        }
        return sb.toString();
    }

    public void deleteOldAccount(){
        File old_fs = new File(context.getFilesDir(), filename);
        if (old_fs.exists()) {
            old_fs.delete();
        }
    }

    public String fileReadAccountRecordList() throws IOException {
        File fs = new File(context.getFilesDir(), filename);
        String record_str="";
        if(!fs.exists()){
            Log.e("cxx", filename+"文件不存在");
            return record_str;
        }else {
            Log.e("cxx", filename+"已存在,开始解密");
        }
        StringBuilder sb = new StringBuilder();
        // The plaintext scratch file is opened before decryption. pwdSecretDecrypt then rewrites
        // the same path, and rout reads the new contents from offset 0.
        File srcfs=new File(context.getFilesDir(),"accsrc.txt");
        RandomAccessFile rout = new RandomAccessFile(srcfs, "rw");
        try {
            if (pwdSecretDecrypt(new FileInputStream(fs),passwordkey)){
                rout.seek(0);

                // The layout is a 4-byte big-endian count, then per record one ignored byte and
                // two length-prefixed modified-UTF-8 strings for account and password.
                int size = rout.readInt();
                Log.e("cxx", "fileReadAccountRecordList--读取记录总个数size=" + size);
                if (size > 0)
                    sb.append("[");
                for (int i = 0; i < size; i++) {
                    rout.readByte();
                    sb.append("{");
                    sb.append(jsonString("account", rout.readUTF()));
                    sb.append(",");
                    sb.append(jsonString("password", rout.readUTF()));
                    sb.append("}");
                    // Skips the comma after the last record, so two records give [{...},{...}].
                    if (i == size - 1)
                        continue;
                    sb.append(",");
                }
                // A count of zero or less adds no brackets, so the method returns an empty string
                // rather than "[]".
                if (size > 0)
                    sb.append("]");
                record_str = sb.toString();
                if(srcfs.exists()){
                    Log.e("cxx","删除文件accsrc.txt");
                    srcfs.delete();
                }
            }
        } catch (Exception e) {
            // A truncated or corrupt plaintext throws here, before record_str is set, so the
            // caller gets an empty string.
            e.printStackTrace();
        } finally {
            rout.close();
            srcfs.delete();
        }
        return record_str;
    }
    public boolean pwdSecretDecrypt(final FileInputStream fis,String password){
        if(fis==null){
            Log.e("cxx","fis被解密文件为空");
            return false;
        }
        try{
            Log.e("cxx","开始解密文件");
            // The key comes only from the password string. The fixed salt and 1000 iterations must
            // match whatever encrypted acc.txt, or the output is wrong or decryption throws.
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
            SecretKey key = keyFactory.generateSecret(new PBEKeySpec(password.toCharArray()));
            PBEParameterSpec pbeParamSpec=new PBEParameterSpec("12345678".getBytes(), 1000);
            Cipher cipher=Cipher.getInstance("PBEWithMD5AndDES");
            cipher.init(Cipher.DECRYPT_MODE, key, pbeParamSpec);
            CipherInputStream cis=new CipherInputStream(fis, cipher);
            FileOutputStream fcLocal=new FileOutputStream(new File(context.getFilesDir(), "accsrc.txt"));
            byte[] buffer=new byte[1024];
            int by;
            // Copies the decrypted stream in 1 KB chunks until read signals end of stream with -1.
            while((by=cis.read(buffer))>0){
                fcLocal.write(buffer, 0, by);
            }
            fcLocal.close();
            cis.close();
            fis.close();
            System.out.println("解密成功");
            return true;
        }catch(Exception e){
            System.out.println("解密失败");
            e.printStackTrace();
            return false;
        }
    }
}
