/*
 * Copies bundled assets out of the APK into app-private storage. copyAssetFileToAppFileDir copies
 * one asset into the files directory only when no file of that name is already there, and returns
 * the target path in every outcome. copyAssetDirectory walks an asset path recursively. It creates
 * a directory for each entry that lists children and copies every other entry byte for byte.
 */
package com.brirolor.serialcommunication.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * //## Assets文件复制
 */
public class AssetCopier {

    private static final String TAG = AssetCopier.class.getSimpleName();

    /**
     * 复制Assets下的指定文件到应用私有文件目录
     *
     * @param context 应用信息
     * @param path    Assets目录下的存放指定文件的文件夹目录名
     * @param name    Assets下的指定文件名
     * @return 本地文件的绝对路径
     */
    public static String copyAssetFileToAppFileDir(Context context, String path, String name) {
        // The target is named by name alone and the asset folder is dropped, so equally named
        // assets from different folders map to the same file.
        final String outFilePath = context.getFilesDir().getPath() + File.separator + name;
        File outFile = new File(outFilePath);
        // An existing file is returned as is, without comparing it to the asset, so a changed
        // asset is not copied again.
        if (outFile.exists()) {
            Log.v(TAG, "copyAssetFileToAppFileDir: Assets下的指定文件已复制指定目录，不重复复制 " + outFilePath);
            return outFilePath;
        }
        Log.v(TAG, "copyAssetFileToAppFileDir: 开始复制Assets下的指定文件到 " + outFilePath);

        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // The folder and name are joined directly, so the folder must end with "/": "bin/" +
            // "tool" opens "bin/tool".
            inputStream = assetManager.open(path + name);
            if (inputStream != null) {
                fileOutputStream = new FileOutputStream(outFile);
                // Copies in 1 KiB chunks and writes only the i bytes read, so the final short
                // chunk adds no padding.
                byte[] buf = new byte[1024];
                int i = 0;
                while ((i = inputStream.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, i);
                }
                fileOutputStream.flush();

                fileOutputStream.close();
                inputStream.close();
            }
        } catch (IOException exception) {
            Log.e(TAG, "copyAssetFileToAppFileDir: IOException执行异常： " + exception.getMessage());
            exception.printStackTrace();
            // A partial copy is removed, so neither this caller nor a later call takes it as done.
            outFile.delete();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException exception) {
                Log.e(TAG, "copyOut: IOException2执行异常： " + exception.getMessage());
                exception.printStackTrace();
            }

            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException exception) {
                Log.e(TAG, "copyOut: IOException3执行异常： " + exception.getMessage());
                exception.printStackTrace();
            }
        }

        // The path is returned even after an IOException; then no file stands there.
        return outFilePath;
    }

    private static boolean copyAssetDirectory(Context context, String path, String outPath) throws IOException {
        AssetManager assetManager = context.getAssets();
        String[] files = assetManager.list(path);
        // AssetManager.list gives an empty array for a plain file, so a zero length is treated as
        // a file to copy.
        if (files.length > 0) {
            //目录
            File dir = new File(outPath); //目标目录
            dir.mkdirs(); //新建
            for (String file : files) {
                //遍历目录
                    /*如果是文件夹，递归调用自己，再复制一个文件夹的内容
                      如果是文件，传递文件路径和path写到文件路径
                   */
                if (path == "") { //判断是否为根目录
                    // At the root the child path is just the entry name, so asset paths never gain
                    // a leading "/".
                    copyAssetDirectory(context, file, outPath + "/" + file);
                } else {
                    copyAssetDirectory(context, path + "/" + file, outPath + "/" + file);
                }
            }
        } else {
            InputStream inputStream = assetManager.open(path);
            FileOutputStream outputStream = new FileOutputStream(new File(outPath));
            /*
              读取输入流写入到输出流
             */
            int byteCount = 0;
            byte[] buffer = new byte[1024];
            while ((byteCount = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, byteCount);
            }
            outputStream.flush();
            inputStream.close();
            outputStream.close();
        }
        // Returns true whenever it returns at all; any failure leaves as an IOException instead.
        return true;
    }
}
