/*
 * Static file helpers that never throw: each failure is printed and becomes a false or null
 * result. SelfAdsFetcher uses them to save and read back its cached list. resolveStorageDir picks
 * the first base directory that exists or can be created.
 */
package com.brinedor.fbselfadslib;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {

    /**
     * Returns false when the path is missing or the check throws, e.g. for a null path.
     */
    public static boolean fileExists(String filePath){
        try {
            return new File(filePath).exists();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns the first directory that exists or can be made: external storage, then the app files
     * dir, then the data dir. A null subDir means the base directory itself.
     */
    public static String resolveStorageDir(Context context,  String subDir) {

        String dirName = subDir;
        if (subDir == null)
            dirName = "";

        // External storage is tried only when its root exists.
        File externalStorage = Environment.getExternalStorageDirectory();

        if (externalStorage.exists())

        {
            File externalDir = new File(externalStorage, dirName);
            // mkdirs() runs only when the path is missing, and it creates the directories as a
            // side effect of the check.
            if (externalDir.exists() || externalDir.isDirectory() || externalDir.mkdirs()) {

                return externalDir.getPath();
            }
        }

        if (context != null) {

            File filesDir = new File(context.getFilesDir(), dirName);
            if (filesDir.exists() || filesDir.isDirectory() || filesDir.mkdirs()) {

                return filesDir.getPath();
            }
        }

        File dataDir = new File(Environment.getDataDirectory(), dirName);
        if (dataDir.exists() || dataDir.isDirectory() || dataDir.mkdirs()) {

            return dataDir.getPath();
        }else{

            // Last resort: returns the bare data dir, even though subDir could not be made there.
            return Environment.getDataDirectory().getPath();
        }
    }


    /**
     * Returns null on any error. Bytes are decoded with the platform default charset.
     */
    public static String readFileToString(String filePath){

        String returnString = null;
        try (FileInputStream in = new FileInputStream(filePath)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until read returns -1; try-with-resources closes the
            // stream even on error.
            byte[] buffer = new byte[1024];
            int read = 0;
            while ((read = in.read(buffer)) !=(-1)){
                baos.write(buffer,0,read);
            }
            byte[] content = baos.toByteArray();
            returnString = new String(content);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return returnString;
    }


    /**
     * Creates missing parent dirs, then overwrites the whole file. A bare file name has no parent,
     * so it throws and returns false, as any failure does.
     */
    public static boolean writeBytesToFile(String filePath,byte[] bytes){

        boolean bReturn = true;
        try {
            File f = new File(filePath);
            if (!f.getParentFile().exists()){

                f.getParentFile().mkdirs();
            }
            if (!f.exists()){
                f.createNewFile();
            }

            // FileOutputStream truncates any existing content, so the file ends up holding exactly
            // these bytes.
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(bytes);
            fos.flush();
            fos.close();

        }
        catch (Exception e){

            e.printStackTrace();
            bReturn = false;
        }

        return bReturn;
    }
}
