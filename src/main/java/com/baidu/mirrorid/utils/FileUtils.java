/*
 * Static file helpers: recursive size and deletion of directory contents, byte copying, saving a
 * video frame as a JPEG, and path-string parsing for file names. The String overload of deleteFile
 * routes through getFileByPath, which turns null or blank paths into null so deleteFile can reject
 * them.
 */
package com.baidu.mirrorid.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static final String SPACE = " ";

    /**
     * 获取文件夹占用空间
     */
    public static long getFileSize(File f) {
        long size = 0;
        try {
            // listFiles gives null for a non-directory or unreadable path; the loop then throws
            // and the catch returns the size summed so far, 0 at the top level.
            File flist[] = f.listFiles();
            for (File file : flist) {
                if (file.isDirectory()) {
                    size = size + getFileSize(file);//这里重复调用本函数计算文件夹大小
                } else {
                    size = size + file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 递归删除文件夹中的文件
     */
    public static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            // Only files are deleted; emptied subdirectories and the directory itself stay in
            // place.
            for (File file : directory.listFiles()) {
                if (file.isDirectory()) {
                    deleteFilesByDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
    }

    /**
     * 拷贝文件
     *
     * @param infile  来源文件
     * @param outfile 输出文件
     */
    public static void copy(File infile, File outfile) {
        try (FileInputStream in = new FileInputStream(infile)) {
            try (FileOutputStream out = new FileOutputStream(outfile)) {
                // Copies in 1 KB chunks until read returns -1 at end of file; both streams close
                // through try-with-resources, and errors are only printed.
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将视频第一帧转为封面
     */
    public static String generateFramePicInVideo(String videoPath, String targetPath) {
        Bitmap bitmap;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        // The time is in microseconds, so 500 asks for the frame nearest 0.5 ms into the video.
        bitmap = retriever.getFrameAtTime(500, MediaMetadataRetriever.OPTION_CLOSEST);//获取第一帧图像的bitmap对象
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A video with no frame to take gives null and no file.
        if (bitmap == null) {
            return null;
        }

        BufferedOutputStream bos = null;
        // The JPEG is written under targetPath with the current time in milliseconds as its name.
        File photo = new File(targetPath, System.currentTimeMillis() + ".jpg");
        try {
            bos = new BufferedOutputStream(new FileOutputStream(photo));
//         compress(图像类型,矩形区域中图像的质量(最大值100),输出流对象)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the buffered stream flushes the compressed bytes to disk.
                if (bos != null)
                    bos.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return photo.getAbsolutePath();
    }

    /**
     * 判断字符串是否为null或全为空白字符
     */
    private static boolean isSpace(String s) {
        if (s == null)
            return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * description：获取文件
     */
    public static File getFileByPath(String filePath) {
        return isSpace(filePath) ? null : new File(filePath);
    }

    /**
     * description：删除文件
     */
    public static boolean deleteFile(File file) {
        if (file == null) return false;
        if (file.exists()) {
            // An existing directory is refused and returns false; a path that does not exist
            // counts as deleted and returns true.
            return file.isFile() && file.delete();
        }
        return true;
    }

    /**
     * description：删除文件
     */
    public static boolean deleteFile(String filePath) {
        return deleteFile(getFileByPath(filePath));
    }

    /**
     * 获取路径中的文件名带着后缀
     */
    public static String getSubFileName(String path) {
        String newName = path;
        if (!TextUtils.isEmpty(path)) {
            // Example: "/a/b/c.mp4" gives "c.mp4"; a path with no slash, or an empty or null one,
            // is returned unchanged.
            int idx = path.lastIndexOf("/");
            if (idx > -1) {
                newName = path.substring(idx + 1);
            }
        }
        return newName;
    }

    public static String getNoSuffixName(String fileName) {
        String subFileName = getSubFileName(fileName);
        // The name must contain a dot, else lastIndexOf gives -1 and substring throws;
        // "/a/b/c.tar.gz" gives "c.tar".
        subFileName = subFileName.substring(0, subFileName.lastIndexOf("."));
        return subFileName;
    }

    /**
     * 找到最近的指定符号的前面的内容
     *
     * @param keySymbol 自定义的路径符号
     */
    public static String getSpeciName(String path, String keySymbol) {
        // Cuts at the first occurrence of keySymbol: "x_y_z" with "_" gives "x"; without it the
        // path is returned whole.
        int idx = path.indexOf(keySymbol);
        if (idx != -1) {
            path = path.substring(0, idx);
        }
        return path;
    }
}
