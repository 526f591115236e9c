/*
 * Provides static file helpers for writing text, lines, streams and byte arrays, reading bytes,
 * deleting or clearing directories, copying files and directory trees, and listing files by
 * modification time. Every writer first passes its target through prepareFile, which calls
 * isAllowedPath and then creates any missing parent directories. isAllowedPath rejects null and
 * any path under the external storage root while StorageUtils reports that storage as unmounted.
 * Writers always open the target in overwrite mode. The text and line writers turn an IOException
 * into a RuntimeException, while the stream and byte writers log it and return false. readBytes is
 * the only public member.
 */
package com.brirolor.serialcommunication.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();



    /**
     * 创建目录
     *
     * @param dirPath 目录路径
     */
    private static void createDirectory(String dirPath) {
        // The result of mkdirs is ignored, and an existing path is left alone even if it is a
        // plain file.
        File newDir = new File(dirPath);
        if (!newDir.exists()) {
            newDir.mkdirs();
        }
    }

    /**
     * 判定路径是否为允许的路径（不允许File为null，以及路径在SD卡上但SD卡未挂载）
     *
     * @param file file
     * @return boolean
     */
    private static boolean isAllowedPath(File file) {
        if (file == null) {
            return false;
        }
        //在SD卡上，但目前未挂载或不可用就不允许创建目录
        if (file.getAbsolutePath().contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            if (!StorageUtils.isExternalStorageMounted()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 在（目标文件）写入前期工作，确保（目标文件）所在目录存在
     *
     * @param destinationFile 目标文件
     * @return 是否处理成功
     */
    private static boolean prepareFile(File destinationFile) {
        // Creates parent directories but not the file itself. Returns true for a missing file
        // whose parent exists as a directory or can be made, and for an existing non-directory
        // file. A bare name such as "a.txt" has a null parent and is rejected, as is a parent that
        // exists as a plain file.
        if (!isAllowedPath(destinationFile)) {
            return false;
        }
        if (!destinationFile.exists()) {
            File destinationFileParent = destinationFile.getParentFile();
            //父目录不存在，且父目录也无法创建则目录失败
            if (destinationFileParent == null ||
                    !(destinationFileParent.exists() ? destinationFileParent.isDirectory() : destinationFileParent.mkdirs())) {
                return false;
            }
            return true;
        } else {
            //文件存在，但若为文件夹则不以正常方式处理
            return (!destinationFile.isDirectory());
        }
    }

    /**
     * 初始化目录
     *
     * @param directory directory
     */
    private static boolean prepareDirectory(File directory) {
        if (!isAllowedPath(directory)) {
            return false;
        }
        // An existing plain file with the same path makes this return false rather than being
        // replaced.
        if (directory.exists()) {
            return directory.isDirectory();
        } else {
            return directory.mkdirs();
        }
    }

    //<editor-fold desc="写文件">

    /**
     * @param file file
     * @param text text
     * @return boolean
     */
    private static boolean writeText(File file, String text) {
        return writeTextToFile(file, text);
    }

    /**
     * @param file  file
     * @param lines lines
     * @return boolean
     */
    private static boolean writeLines(File file, List<String> lines) {
        return writeLinesToFile(file, lines);
    }

    /**
     * @param file  file
     * @param lines lines
     * @return boolean
     */
    private static boolean writeLines(File file, String... lines) {
        // Arrays.asList wraps the varargs array, so a call with no lines reaches writeLinesToFile
        // with an empty list and leaves the target truncated to zero bytes.
        List<String> linesList = Arrays.asList(lines);
        return writeLinesToFile(file, linesList);
    }

    /**
     * 写文本文件
     *
     * @param file 目标文件
     * @param text 文本内容
     * @return 是否写入成功
     */
    private static boolean writeTextToFile(File file, String text) {
        // Null or "" returns false before the file is touched, so this method cannot be used to
        // empty a file.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (!prepareFile(file)) {
            return false;
        }
        BufferedWriter bufferedWriter = null;
        try {
            //如果options为false，则指定目标文件不做追加操作
            bufferedWriter = new BufferedWriter(new FileWriter(file, false));
            bufferedWriter.append(text);
        } catch (IOException e) {
            // The exception is unchecked, so callers get an exception here instead of false; the
            // finally block still closes the writer first.
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 写入指定行到指定文件，写入时逐行以包括换行符在内的新字符串覆盖旧字符串
     *
     * @param file  目标文件
     * @param lines 写入行
     * @return 是否写入成功
     */
    private static boolean writeLinesToFile(File file, List<String> lines) {
        if (lines == null) {
            return false;
        }
        if (!prepareFile(file)) {
            return false;
        }
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(file, false));
            // A separator goes before every line except the first, so ["a","b"] becomes "a",
            // newLine(), "b" with no trailing separator. A null element is written as the text
            // "null" by Writer.append.
            for (int index = 0; index < lines.size(); index++) {
                if (index > 0) {
                    bufferedWriter.newLine();
                }
                bufferedWriter.append(lines.get(index));
            }
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * @param file        目标文件
     * @param inputStream 流
     * @return boolean
     */
    private static boolean writeStream(File file, InputStream inputStream) {
        return writeStreamToFile(file, inputStream);
    }

    /**
     * 写入流到指定文件
     * 注：实际上也可以直接用流实现 （如OutputStream os = new FileOutputStream(file), os.write(bytes), do something……）
     */
    private static boolean writeStreamToFile(File file, InputStream inputStream) {
        // The caller's input stream is closed here on every path: when preparation fails, and
        // otherwise in the finally block together with the output, on success or failure.
        if (inputStream == null) {
            return false;
        }
        if (!prepareFile(file)) {
            CloseUtils.closeAll(inputStream);
            return false;
        }
        OutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file, false));
            // Each pass writes only the readSize bytes actually read, so the last partial buffer
            // is not padded; a 10000-byte stream goes out as 8192 and then 1808 bytes.
            byte[] bytes = new byte[8192];
            int readSize;
            //read()到-1即表示结束，字节数组的大小通过缓存/缓冲设置，可不必再将每一个字节读完
            while ((readSize = inputStream.read(bytes, 0, bytes.length)) != -1) {
                outputStream.write(bytes, 0, readSize);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG,"写入文件失败：  "+e.getMessage());
            // The target was already truncated when the output opened, so after a read or write
            // failure it may hold a partial copy.
            return false;
        } finally {
            CloseUtils.closeAll(inputStream, outputStream);
        }
        return true;
    }

    /**
     * 写字节数组
     *
     * @param file  file
     * @param bytes bytes
     * @return boolean
     */
    private static boolean writeBytes(File file, byte[] bytes) {
        return writeBytesToFile(file, bytes);
    }

    /**
     * 写入字节数组到指定文件
     *
     * @param file            目标文件
     * @param streamToWriteIn 待写入字节
     * @return 写入结果
     */
    private static boolean writeBytesToFile(File file, byte[] streamToWriteIn) {
        // A null array is rejected, while an empty array still creates or truncates the file and
        // returns true.
        if (streamToWriteIn == null || !prepareFile(file)) {
            return false;
        }
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file, false));
            bufferedOutputStream.write(streamToWriteIn);
            // The return inside try still runs the finally block, which closes and therefore
            // flushes the buffered stream before the caller sees the result.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG,"写入文件失败：  "+e.getMessage());
            return false;
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    //</editor-fold>


    //<editor-fold desc="读取">

    /**
     * 根据路径读取字节
     * @param path 文件路径
     * @return 字节数组，失败则为null
     */
    private static byte[] readBytesFromPath(String path) {

        byte[] bytes = null;
        try {
            File file = new File(path);
            FileInputStream fileInputStream = new FileInputStream(file);
            // The array is sized from available() and filled by a single read call. A missing file
            // raises FileNotFoundException, an IOException, so the method returns null.
            int fileLength = fileInputStream.available();
            bytes = new byte[fileLength];
            fileInputStream.read(bytes);
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG,"从SD卡读取文件失败：  "+e.getMessage());
            return null;
        }
        return bytes;
    }

    /**
     * 根据file读取字节
     * @param file file
     * @return 字节数组，失败则为null
     */
    public static byte[] readBytes(File file){

        byte[] bytes = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            // Uses the same sizing as readBytesFromPath: available() gives the length and one read
            // fills the array. Any IOException, including a missing file, yields null instead of
            // an empty array.
            int fileLength = fileInputStream.available();
            bytes = new byte[fileLength];
            fileInputStream.read(bytes);
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG,"从SD卡读取文件失败：  "+e.getMessage());
            return null;
        }
        return bytes;
    }

    //</editor-fold>

    //<editor-fold desc="删除">

    /**
     * 删除指定文件
     *
     * @param file              待删除文件
     * @return 是否删除成功
     */
    private static boolean deleteFile(File file) {
        if (!isAllowedPath(file)) {
            return false;
        }
        // A missing file counts as failure. File.delete removes a directory only when it is empty.
        if (!file.exists()) {
            return false;
        }
        return file.delete();
    }

    /**
     * 删除指定目录和其中包括的所有文件，SD卡上的目录需SD卡已挂载
     *
     * @param directory 待删除目录路径
     * @return 是否删除成功
     */
    private static boolean deleteDirectory(File directory) {
        if (!isAllowedPath(directory)) {
            return false;
        }
        if (!directory.exists()) {
            return false;
        }
        if (!directory.isDirectory()) {
            return false;
        }
        // Deletes depth-first and stops at the first entry that cannot be removed, so entries
        // deleted before that stay deleted. The directory itself goes last because File.delete
        // refuses a non-empty directory. Each recursive call repeats the path and existence
        // checks.
        boolean result = true;
        File[] files = directory.listFiles();
        // A null from listFiles is treated like an empty listing, so control goes straight to
        // deleting the directory itself.
        if (files != null && files.length != 0) {
            for (File file : files) {
                if (file.isFile()) {
                    if (!file.delete()) {
                        result = false;
                        break;
                    }
                } else if (file.isDirectory()) {
                    if (!deleteDirectory(file)) {
                        result = false;
                        break;
                    }
                }
            }
        }
        if (!result) {
            return false;
        }
        return directory.delete();
    }

    /**
     * 清空指定目录和其中包括的所有文件，但不删除本身
     *
     * @param directory 待清空目录路径
     * @return 清空成功标识：true——清空成功，false——清空失败
     */
    private static boolean clearDirectory(File directory) {
        // Unlike deleteDirectory, this runs no path or existence check. A plain file or an
        // unreadable directory gives null here and counts as already empty.
        File[] files = directory.listFiles();
        if (files == null || files.length == 0) {
            return true;
        }
        for (File file : files) {
            if (file.isFile()) {
                if (!file.delete()) {
                    // Returns at the first failure; entries removed before it stay removed.
                    return false;
                }
            } else if (file.isDirectory()) {
                if (!deleteDirectory(file)) {
                    return false;
                }
            }
        }
        return true;
    }

    //</editor-fold>

    //<editor-fold desc="复制">

    /**
     * 复制文件夹
     *
     * @param sourceFilePath 源文件目录
     * @param destFilePath   目标文件目录
     * @return 复制结果
     */
    private static boolean copyDirectory(String sourceFilePath, String destFilePath) {
        if (TextUtils.isEmpty(sourceFilePath)) {
            return false;
        }
        if (TextUtils.isEmpty(destFilePath)) {
            return false;
        }
        File sourceFilePathFile = new File(sourceFilePath);
        if (!sourceFilePathFile.exists()) {
            return false;
        }

        // The source must be a readable directory; listFiles() gives null for a plain file or an
        // unreadable directory, and the copy fails.
        File sourceFiles[] = sourceFilePathFile.listFiles();
        if (sourceFiles == null) {
            return false;
        }

        // The result of mkdirs is ignored; if the directory cannot be made, the first file copy
        // into it fails and ends the whole copy.
        File targetFilePath = new File(destFilePath);
        if (!targetFilePath.exists()) {
            //未检测到当前目录，创建它
            targetFilePath.mkdirs();
        }
        // The separator lets child names be joined directly, so "/a/b" and "x.txt" become
        // "/a/b/x.txt".
        if (!destFilePath.endsWith(File.separator)) {
            //没有分隔符，手动补一个
            destFilePath += File.separator;
        }
        // Subdirectories recurse with the same steps. The loop stops at the first failed entry and
        // leaves what was already copied in place.
        for (int i = 0; i < sourceFiles.length; i++) {
            boolean copyResult;
            if (sourceFiles[i].isDirectory()) {
                //递归调用复制
                copyResult = copyDirectory(sourceFiles[i].getPath() + File.separator,
                        destFilePath + sourceFiles[i].getName() + File.separator);
                Log.v("dev---", "copy: copy =" + copyResult);
            } else {
                copyResult = copyFileByPath(sourceFiles[i].getPath(), destFilePath + sourceFiles[i].getName());
                Log.v("dev---", "copy: copyFile =" + copyResult);
            }
            if (!copyResult) {
                return copyResult;
            }
        }
        return true;
    }

    /**
     * @param srcPath  源文件路径
     * @param destPath 路径名（包括文件名）
     * @return boolean
     */
    private static boolean copyFileByPath(String srcPath, String destPath) {
        // Try-with-resources closes both streams. The destination is created or truncated, but its
        // parent directory must already exist; any exception, including a missing source, gives
        // false.
        try (InputStream inputStream = new FileInputStream(srcPath);
             OutputStream outputStream = new FileOutputStream(destPath)) {
            byte[] bytes = new byte[1024];
            int readed;
            while ((readed = inputStream.read(bytes)) > 0) {
                outputStream.write(bytes, 0, readed);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * @param srcFile  源文件
     * @param destFile 目标文件
     * @return boolean
     */
    private static boolean copyFile(File srcFile, File destFile) {
        return copyFileToFile(srcFile, destFile);
    }

    /**
     * 复制文件到指定的目标文件
     *
     * @param sourceFile 源文件
     * @param destFile   目标文件（包括路径和文件名）
     * @return 复制结果
     */
    private static boolean copyFileToFile(File sourceFile, File destFile) {
        // The source must be an existing regular file; the log line records which of the three
        // checks failed.
        if (sourceFile == null ||
                !sourceFile.exists() ||
                !sourceFile.isFile()) {
            Log.e(TAG, "srcFile 是否为null" + (sourceFile == null)
                    + "   exists:  " + (sourceFile != null && sourceFile.exists())
                    + "  isFile:  " + (sourceFile != null && sourceFile.isFile()));
            return false;
        }
        if (destFile == null) {
            Log.e(TAG, "destFile 是否为null: " + (destFile == null));
            if (destFile != null){
                Log.e(TAG, "destFile 是否存在：  "+destFile.exists());
            }else {
                Log.e(TAG, "destFile 不存在");
            }
            return false;
        }


        try {
            // The opened stream is handed over; writeStreamToFile closes it.
            if (!writeStreamToFile(destFile, new FileInputStream(sourceFile))) {
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG,"复制文件错误：  "+e.getMessage());
            return false;
        }
        return true;
    }

    //</editor-fold>

    //<editor-fold desc="文件列表">
    /*
    * 获取特定目录文件，包括其子目录的文件
    * */

    /**
     * 获取特定目录文件加载到List集合，并按修改时间排序
     *
     * @param dirName 目录名
     */
    private static List<File> listFilesByModifiedTime(String dirName) {
        List<File> fileList;
        // collectFiles fills and returns the list it is given, so fileList is never null at this
        // point.
        fileList = collectFiles(dirName, new ArrayList<>());

        if (fileList != null && fileList.size() > 0) {

            // The sort is ascending by lastModified, oldest first; times 300, 100, 200 come out as
            // 100, 200, 300.
            Collections.sort(fileList, new Comparator<File>() {
                //by modified time
                @Override
                public int compare(File lhs, File rhs) {
                    // lastModified is read again on each comparison. A file deleted in the
                    // meantime reports 0 and sorts to the front.
                    if (lhs.lastModified() < rhs.lastModified()) {
                        return -1;
                    } else if (lhs.lastModified() == rhs.lastModified()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            return fileList;
        } else {
            return fileList;
        }
    }

    /**
     * Walks depth-first, appending only non-directory entries to the caller's list and returning
     * that same list. A dirName that is not a directory, or a directory that cannot be listed,
     * leaves the list unchanged.
     */
    private static List<File> collectFiles(String dirName, List<File> fileList) {
        File dirFile = new File(dirName);
        if (dirFile.isDirectory()) {
            File files[] = dirFile.listFiles();
            if (files == null) {
                // 目录无法读取
                return fileList;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    //进入下一级子目录并将其中的File对象加入到fileList
                    collectFiles(file.getAbsolutePath(), fileList);
                } else {
                    fileList.add(file);
                }
            }
        }
        return fileList;
    }
    //</editor-fold>

    //<editor-fold desc="辅助">
    private static String getFileName(File target) {
        if (target == null) {
            return null;
        }
        String targetPath = target.getPath();
        if ((targetPath == null || targetPath.trim().length() == 0)) {
            return targetPath;
        }
        // Takes the text after the last separator, so "/sdcard/log/a.txt" gives "a.txt"; a path
        // without a separator is returned whole.
        int index = targetPath.lastIndexOf(File.separator);
        if (index == -1) {
            return targetPath;
        }
        return targetPath.substring(index + 1);
    }

    //获取路径的截尾部分，即文件名：FileName，含后缀
    private static String getNameFromPath(String filePath) {
        // Works on the raw string, so "logs/" with a trailing separator gives ""; null or blank
        // input is returned unchanged.
        if ((filePath == null || filePath.trim().length() == 0)) {
            return filePath;
        }
        int index = filePath.lastIndexOf(File.separator);
        if (index == -1) {
            return filePath;
        }
        return filePath.substring(index + 1);
    }
    //</editor-fold>
}
