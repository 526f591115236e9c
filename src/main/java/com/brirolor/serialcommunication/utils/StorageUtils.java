/*
 * Answers questions about device storage. It reports the primary external storage's mount state,
 * root directory and total or available size, either in bytes or passed through SizeFormatter with
 * a unit code. It also uses reflection on StorageManager and StorageVolume to find a removable
 * volume's path, the first or second volume root, and a volume's state. isExternalStorageMounted
 * is the only public member, and FileUtils uses it to gate paths under the external storage root.
 */
package com.brirolor.serialcommunication.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import com.brirolor.serialcommunication.utils.annotation.SizeFormatter;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StorageUtils {

    private static final String TAG = StorageUtils.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * The private constructor stops instantiation, so every member is used statically.
     */
    private StorageUtils() {
    }
    //<editor-fold desc="SD卡/ExternalStorage">

    /**
     * 获取SD卡状态
     *
     * @return 描述SD卡的字符串
     */
    private static String getStorageState() {
        return Environment.getExternalStorageState();
    }

    /**
     * 判断SD卡是否可用
     *
     * @return 可否使用的布尔值
     */
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts, so a read-only mount is reported as not mounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private static boolean isMounted() {
        return isExternalStorageMounted();
    }

    /**
     * 获取外部存储(SD卡)目录
     *
     * @return 外部存储File对象
     */
    private static File getExternalStorageDir() {
        // Null when storage is not mounted, so callers must check before using the File.
        File externalStorageDir = null;
        if (isExternalStorageMounted()) {
            externalStorageDir = Environment.getExternalStorageDirectory();
        }
        return externalStorageDir;
    }

    /**
     * 获取外部存储(SD卡)目录的路径，失败则返回空字符串
     * 亦可用Context.getExternalFilesDir()或getExternalFilesDirs()获取
     *
     * @return 外部存储(SD卡)目录的路径
     */
    private static String getExternalStoragePath() {
        File externalStorageDir = null;
        if (isExternalStorageMounted()) {
            externalStorageDir = Environment.getExternalStorageDirectory();
        }
        // Returns "" rather than null when unmounted.
        return externalStorageDir == null ? "" : externalStorageDir.getAbsolutePath();
    }

    /**
     * 获取系统下载目录
     * 亦可用Context.getExternalFilesDir(DIRECTORY_DOWNLOAD)获取
     *
     * @return 系统下载目录File对象
     */
    private static File getDownloadDirectory() {
        // Unlike the neighbouring methods, this does not check the mount state first.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * 获取存储卡总大小（byte为单位）
     *
     * @return 存储卡总大小（byte为单位） / 1024 = KB， KB / 1024 = M ,M / 1024 = G
     */
    private static long getTotalStorageBytes() {
        if (!isExternalStorageMounted()) {
            return 0;
        }
        long totalStorage;
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        // The long getters exist from API 18, JELLY_BEAN_MR2, on. Earlier releases only have int
        // getters, which are combined below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalStorage = stat.getBlockCountLong() * stat.getBlockSizeLong();
        } else {
            // The cast to long happens before the multiply, so 1,000,000 blocks of 4096 bytes give
            // 4,096,000,000 instead of overflowing int, whose maximum is 2,147,483,647.
            totalStorage = (long) stat.getBlockCount() * stat.getBlockSize();
        }
        return totalStorage;
    }

    /**
     * 获取存储卡总大小，并格式化成指定单位
     *
     * @param sizeFormat 指定要转化的单位
     * @return 存储卡总大小（按指定单位）
     */
    private static float getTotalStorageSize(int sizeFormat) {
        long totalStorage;
        if (!isExternalStorageMounted()) {
            totalStorage = 0;
        } else {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                totalStorage = stat.getBlockCountLong() * stat.getBlockSizeLong();
            } else {
                totalStorage = (long) stat.getBlockCount() * stat.getBlockSize();
            }
        }
        // When unmounted, 0 is handed to SizeFormatter.convert together with the requested unit
        // code.
        return SizeFormatter.convert(totalStorage, sizeFormat);
    }

    /**
     * 获取存储卡可用大小（byte为单位）
     *
     * @return 存储卡可用大小（byte为单位）
     */
    private static long getAvailableStorageBytes() {
        if (!isExternalStorageMounted()) {
            return 0;
        }
        long availableStorage;
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Uses the blocks available to apps rather than all free blocks, multiplied by the
            // block size, with the same API 18 split and long cast as the total size.
            availableStorage = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } else {
            availableStorage = (long) stat.getAvailableBlocks() * stat.getBlockSize();
        }
        return availableStorage;
    }

    /**
     * 获取存储卡可用大小（按指定单位）
     *
     * @param sizeFormat 格式化单位
     * @return 存储卡可用大小（按指定单位）
     */
    private static float getAvailableStorageSize(int sizeFormat) {
        long availableStorage;
        if (!isExternalStorageMounted()) {
            availableStorage = 0;
        } else {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                availableStorage = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            } else {
                availableStorage = (long) stat.getAvailableBlocks() * stat.getBlockSize();
            }
        }
        return SizeFormatter.convert(availableStorage, sizeFormat);
    }
    //</editor-fold>

    //<editor-fold desc="Real SD Card">

    /**
     * 判断SD卡是否存在
     *
     * @param context 上下文
     * @return SD卡是否存在
     */
    private static boolean hasRemovableSdCard(Context context) {
        String sdCardPath = getRemovableSdCardPath(context);
        // A null path from a failed lookup and the absence of any removable volume both give
        // false.
        return !TextUtils.isEmpty(sdCardPath);
    }
    //</editor-fold>

    /**
     * 获取可移动SD卡的路径
     *
     * @param context 上下文
     * @return 可移动SD卡的路径
     */
    private static String getRemovableSdCardPath(Context context) {
        StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            // getVolumeList, getPath and isRemovable are looked up by name through reflection, and
            // the volume list comes back as an Object.
            Method getVolumeList = storage.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(storage);

            // The list is read through java.lang.reflect.Array because its element type is only
            // reached reflectively.
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                Log.e(TAG, "获取到的SD卡路径为：  " + path + "   是否可移除：  " + removable);
                // The first removable volume wins; a non-removable volume listed before it is
                // skipped.
                if (removable) {//若存在可移除卡方可用
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取手机内置存储根目录
     *
     * @param context 上下文
     * @return 手机内置存储根目录
     */
    private static String getPrimaryStoragePath(Context context) {
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method getVolumePaths = StorageManager.class.getMethod("getVolumePaths");
            String[] paths = (String[]) getVolumePaths.invoke(storageManager);
            // The first entry of getVolumePaths is taken as the primary storage; an empty array
            // throws, which the catch turns into null.
            return paths[0];
        } catch (Exception e) {
            Log.e(TAG, "getPrimaryStoragePath() failed", e);
        }
        return null;
    }

    /**
     * 获取第二个存储卷的根路径
     *
     * @param context 上下文
     * @return 第二个存储卷的根路径，不存在则为null
     */
    private static String getSecondaryStoragePath(Context context) {
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method getVolumePaths = StorageManager.class.getMethod("getVolumePaths");
            String[] paths = (String[]) getVolumePaths.invoke(storageManager);
            // With one path or fewer there is no second volume, so null is returned.
            return (paths.length <= 1) ? null : paths[1];
        } catch (Exception e) {
            Log.e(TAG, "getSecondaryStoragePath() failed", e);
        }
        return null;
    }

    /**
     * 根据路径获取对应（外部）存储状态
     *
     * @param context 上下文
     * @param path    存储路径
     * @return 对应外部存储状态
     */
    private static String getVolumeState(Context context, String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                // An empty path and a failed reflective call both return fixed message strings
                // rather than a volume state.
                return "path为null";
            }
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method getVolumeState = StorageManager.class.getMethod("getVolumeState", String.class);
            return (String) getVolumeState.invoke(storageManager, path);
        } catch (Exception e) {
            Log.e(TAG, "getStorageState() failed", e);
        }
        return "Exception";
    }

    /**
     * 判断第二个存储卷是否已挂载
     *
     * @param context 上下文
     * @return 对应外部存储是否可用
     */
    private static boolean isSecondaryStorageMounted(Context context) {
        String secondaryStorage = getSecondaryStoragePath(context);
        if (!TextUtils.isEmpty(secondaryStorage)) {
            String volumeState = getVolumeState(context, secondaryStorage);
            // Neither message string equals MEDIA_MOUNTED, so an empty path or a failed lookup
            // gives false.
            return volumeState.equals(Environment.MEDIA_MOUNTED);
        }
        return false;
    }
}
