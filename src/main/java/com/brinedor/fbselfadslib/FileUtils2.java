package com.brinedor.fbselfadslib;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils2 {

    /**
     * Returns false when the path is missing or the check throws, e.g. for a null path.
     */
    public static boolean fileExists(String filePath){
        try {
            File f;

            f = new File(filePath);
            return f.exists();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns the first directory that exists or can be made: external storage, then the app files
     * dir, then the data dir. A null s means the base directory itself.
     */
    public static String resolveStorageDir(Context context,  String s) {

        String s1 = s;
        if (s == null)
            s1 = "";

        File file = Environment.getExternalStorageDirectory();

        if (file.exists())

        {
            File file1 = new File(file, s1);
            if (file1.exists() || file1.isDirectory() || file1.mkdirs()) {

                return file1.getPath();
            }
        }

        if (context != null) {

            File file2 = new File(context.getFilesDir(), s1);
            if (file2.exists() || file2.isDirectory() || file2.mkdirs()) {

                return file2.getPath();
            }
        }

        File file3 = new File(Environment.getDataDirectory(), s1);
        if (file3.exists() || file3.isDirectory() || file3.mkdirs()) {

            return file3.getPath();
        }else{

            // Last resort: returns the bare data dir, even though s could not be made there.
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
    public static boolean writeBytesToFile(String filePath,byte[] cons1){

        boolean bReturn = true;
        try {
            File f = new File(filePath);
            if (!f.getParentFile().exists()){

                f.getParentFile().mkdirs();
            }
            if (!f.exists()){
                f.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(f);
            fos.write(cons1);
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
