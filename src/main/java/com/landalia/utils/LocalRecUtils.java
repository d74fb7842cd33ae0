/*
 * Finds, orders and parses locally saved screenshots and recordings. Screenshot lists come from
 * one flat directory filtered to .jpg names; recording lists come from a recursive walk under the
 * video path filtered by extension, and optionally by an id in the name. The fileReverse overloads
 * sort these results newest first by last-modified time. getInfo splits a file name into a
 * LocalRec whose date and extra fields depend on how many tokens the name yields, and the
 * per-contact methods chain listing, parsing and filtering. A background thread writes a video's
 * thumbnail as a .jpg beside it, using the same name mapping that later locates and deletes that
 * image.
 */
package com.landalia.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.vallavel.elog.ELog;
import com.landalia.entity.LocalRec;
import com.landalia.global.AppConfig;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class LocalRecUtils {


    public static final String TAG = "LocalRecUtils";


    /**
     * 获取本机指定id的所有图片文件
     */
    public static List<File> getLocalImageListById(final String id) {
        // Starts empty so that a missing directory returns an empty list rather than null.
        File[] files = new File[0];
        List<File> typeImageList = new ArrayList<>();
        String file_path = AppConfig.Relese.SCREENSHORT;
        final File imgFile = new File(file_path);
        if (imgFile.exists()) {
            FileFilter filter = new FileFilter() {
                @Override
                public boolean accept(File file) {
                    // Plain substring test, so an id such as 12 also matches names carrying 123.
                    return file.getName().endsWith(".jpg") && file.getName().contains(id);
                }
            };


            try {
                // listFiles returns null when the path is not a readable directory; fileReverse
                // ignores null, and the check below replaces it with an empty array.
                files = imgFile.listFiles(filter);
                // Sorts in place, newest first, before the array is copied into the list.
                fileReverse(files);
            } catch (Exception e) {

            }

            if (files == null) {
                files = new File[0];
            }
            typeImageList = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                typeImageList.add(file);
            }
        }
        return typeImageList;
    }


    /**
     * Same listing as the id variant but keeps every .jpg name, still newest first.
     */
    public static List<File> getLocalImageList() {
        File[] files = new File[0];
        List<File> typeImageList = new ArrayList<>();
        String file_path = AppConfig.Relese.SCREENSHORT;
        final File imgFile = new File(file_path);
        if (imgFile.exists()) {
            FileFilter filter = new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.getName().endsWith(".jpg");
                }
            };


            try {
                files = imgFile.listFiles(filter);
                fileReverse(files);
            } catch (Exception e) {

            }

            if (files == null) {
                files = new File[0];
            }
            typeImageList = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                typeImageList.add(file);
            }
        }
        return typeImageList;
    }


    /**
     * 获取本机所有MP4文件
     */
    private static void getAllMP4Files(String path, List<File> typeImageList) {
        final File imgFile = new File(path);
        if (imgFile.exists()) {
            File[] files = null;
            try {
                files = imgFile.listFiles();
            } catch (Exception e) {

            }
            if (files == null) {
                files = new File[0];
            }
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    getAllMP4Files(file.getAbsolutePath(), typeImageList);
                } else {
                    if ((file.getName().endsWith(".mp4") || file.getName().endsWith(".MP4") || file.getName().endsWith(".ts"))) {
                        typeImageList.add(file);
                    }

                }
            }
        }
    }


    /**
     * 获取本机所有MP4文件
     */
    private static void getAllMP4FilesById(String id, String path, List<File> typeImageList) {
        final File imgFile = new File(path);
        if (imgFile.exists()) {
            File[] files = null;
            try {
                files = imgFile.listFiles();
            } catch (Exception e) {

            }
            if (files == null) {
                files = new File[0];
            }
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    getAllMP4FilesById(id, file.getAbsolutePath(), typeImageList);
                } else {
                    if (((file.getName().contains(id) && file.getName().endsWith(".mp4")) || file.getName().endsWith(".MP4") || file.getName().endsWith(".ts"))) {
                        typeImageList.add(file);
                    }

                }
            }
        }
    }

    /**
     * 获取本机所有MP4文件
     */
    private static void getMP4FilesByContactId(String id, String path, List<File> typeImageList) {
        final File imgFile = new File(path);
        if (imgFile.exists()) {
            File[] files = null;
            try {
                files = imgFile.listFiles();
            } catch (Exception e) {

            }
            if (files == null) {
                files = new File[0];
            }
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    getMP4FilesByContactId(id, file.getAbsolutePath(), typeImageList);
                } else {
                    // Here the id is required for both .mp4 spellings and for ".ts" files.
                    if (file.getName().contains(id) && (file.getName().endsWith(".mp4") || file.getName().endsWith(".MP4") || file.getName().endsWith(".ts"))) {
                        typeImageList.add(file);
                    }
                }
            }
        }
    }

    /**
     * 获取存储的所有录像文件
     *
     * @return
     */
    public static List<File> getLocalRecFile() {
        // Collects every recording under the video path, then orders the whole list newest first.
        List<File> fileList = new ArrayList<File>();
        getAllMP4Files(AppConfig.Relese.LOCALVIDEO_PATH, fileList);
        fileReverse(fileList);
        return fileList;
    }

    /**
     * Same as getLocalRecFile but keeps only recordings whose names contain id, in any of the
     * three extensions.
     */
    public static List<File> getLocalRecFileById(String id) {
        List<File> fileList = new ArrayList<File>();
        getMP4FilesByContactId(id, AppConfig.Relese.LOCALVIDEO_PATH, fileList);
        fileReverse(fileList);
        return fileList;
    }

    /**
     * 文件排序
     *
     * @param f
     */
    public static void fileReverse(File f[]) {
        // Null or empty arrays are left as they are.
        if (f == null || f.length <= 0) {
            return;
        }
        Arrays.sort(f, new Comparator<File>() {
            public int compare(File file, File newFile) {
                long diff = file.lastModified() - newFile.lastModified();
                if (diff > 0)
                    return -1;
                else if (diff == 0)
                    return 0;
                else
                    return 1;//如果 if 中修改为 返回-1 同时此处修改为返回 1  排序就会是递减
            }

            public boolean equals(Object obj) {
                return true;
            }
        });
    }

    /**
     * 文件排序
     *
     * @param list
     */
    public static void fileReverse(List<File> list) {
        // Sorts a copy, then clears and refills the given list, so the caller's own list object is
        // reordered and must be mutable.
        File[] f = list.toArray(new File[list.size()]);
        if (f == null && f.length <= 0) {
            return;
        }
        Arrays.sort(f, new Comparator<File>() {
            public int compare(File file, File newFile) {
                long diff = file.lastModified() - newFile.lastModified();
                if (diff > 0)
                    return -1;
                else if (diff == 0)
                    return 0;
                else
                    return 1;//如果 if 中修改为 返回-1 同时此处修改为返回 1  排序就会是递减
            }

            public boolean equals(Object obj) {
                return true;
            }
        });

        list.clear();

        for (int i = 0; i < f.length; i++) {
            list.add(f[i]);
        }
    }

    /**
     * Same newest-first order as fileReverse, applied to records through their file field, which
     * must be set for every element.
     */
    public static void LocalRecReverse(List<LocalRec> list) {
        LocalRec[] f = list.toArray(new LocalRec[list.size()]);
        if (f == null && f.length <= 0) {
            return;
        }
        Arrays.sort(f, new Comparator<LocalRec>() {
            public int compare(LocalRec file, LocalRec newFile) {
                long diff = file.file.lastModified() - newFile.file.lastModified();
                if (diff > 0)
                    return -1;
                else if (diff == 0)
                    return 0;
                else
                    return 1;//如果 if 中修改为 返回-1 同时此处修改为返回 1  排序就会是递减
            }

            public boolean equals(Object obj) {
                return true;
            }
        });

        list.clear();

        for (int i = 0; i < f.length; i++) {
            list.add(f[i]);
        }
    }

    /**
     * Builds a record for the image or video type constant; any other TYPE returns null.
     */
    public static LocalRec getInfo(File file, int TYPE) {

        String localRec = file.getName();
        Log.d(TAG, "filename:" + localRec);
        // Splits on underscore, hyphen, dot, space or hash, so p_A_B_C_D.jpg gives six tokens: p,
        // A, B, C, D, jpg.
        String s[] = localRec.split("_|-|\\.| |#");
        LocalRec r = null;

        if (TYPE == LocalRec.Type.TypeImage) {
            r = new LocalRec();
            r.localName = localRec;

            // Four or fewer tokens get the placeholder date that the per-contact lists filter out.
            if (s.length <= 4) {
                //这里为本地旧图片名字
                String recDate = "1970-01-01";
                r.recDate = recDate;

            } else if (s.length <= 9) {
                //本地非云监控文件名字
                String recDate = s[1] + "-" + s[2] + "-" + s[3];
                // Tokens 1 to 3 form the date, e.g. the six tokens of p_A_B_C_D.jpg give A-B-C.
                r.recDate = recDate;
            } else if (s.length == 13) {
                /*云监控生热图*/
                String recDate = s[6] + "-" + s[7] + "-" + s[8];
                // Exactly 13 tokens: date from tokens 6 to 8, subtype from token 2. Names of 10 to
                // 12 tokens match no branch and keep LocalRec's initial date.
                r.recDate = recDate;
                r.setSubtype(s[2]);
            } else if (s.length > 13) {
                /*云监控生热图*/
                String recDate = s[7] + "-" + s[8] + "-" + s[9];
                // More than 13 tokens shift the date one place right, to tokens 7 to 9, because
                // token 6 carries the cut ratio.
                r.recDate = recDate;
                r.setSubtype(s[2]);
                r.setCutRatio(s[6]);
            }
            r.setLastModify(file.lastModified());
            r.file = file;
            r.type = LocalRec.Type.TypeImage;
        }

        if (TYPE == LocalRec.Type.TypeVideo) {
            r = new LocalRec();
            r.localName = localRec;

            // Video names with nine or fewer tokens all get the placeholder date, so they never
            // appear in the per-contact video list.
            if (s.length <= 9) {
                String recDate = "1970-01-01";
                r.recDate = recDate;

            } else if (s.length == 13) {
                String recDate = s[6] + "-" + s[7] + "-" + s[8];
                r.recDate = recDate;
                r.setSubtype(s[2]);
            } else if (s.length > 13) {
                String recDate = s[7] + "-" + s[8] + "-" + s[9];
                r.recDate = recDate;
                r.setSubtype(s[2]);
                r.setCutRatio(s[6]);
            }


            r.setLastModify(file.lastModified());
            r.file = file;
            r.type = LocalRec.Type.TypeVideo;
        }
        return r;
    }


    /**
     * 异步生成本地视频的第一帧
     */
    public static void persistLocalVideoFirstFrame(String filepath) {
        // Returns at once; the thumbnail is written later on a maximum-priority thread and no
        // result or error reaches the caller.
        GetFirstFrameThread firstFrameThread = new GetFirstFrameThread(filepath);
        firstFrameThread.setPriority(Thread.MAX_PRIORITY);
        firstFrameThread.start();
    }

    /**
     * Owns only the video path and derives the thumbnail path from it on its own thread.
     */
    static class GetFirstFrameThread extends Thread {
        String pathname;

        public GetFirstFrameThread(String pathname) {
            this.pathname = pathname;
        }

        @Override
        public void run() {
            // The target is the video path with a trailing .mp4, .MP4 or .ts replaced by .jpg.
            String firstImgPath = LocalRecUtils.getVideoFileFirstFrameImg(pathname);

            // Returns null when no frame can be extracted, in which case nothing is written.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(pathname,
                    MediaStore.Video.Thumbnails.MINI_KIND);

            if (bitmap != null) {
                byte[] bytes = Utils.bmpToByteArray(bitmap, true);
                FileOutputStream foutput = null;
                try {
                    foutput = new FileOutputStream(firstImgPath);
                    foutput.write(bytes);
                    foutput.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closes in finally so the stream is released after a write failure too.
                    try {
                        if (foutput != null) {
                            foutput.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * 获取视频文件第一帧图片的路径
     * 实际上是将.mp4 改为 .jpg
     *
     * @param file
     * @return
     */
    public static String getVideoFileFirstFrameImg(File file) {
        // A null file or empty path yields an empty string instead of a path.
        if (file == null || TextUtils.isEmpty(file.getPath())) {
            Log.e(TAG, "file!=null&& !TextUtils.isEmpty(file.getPath()");
            return "";
        }

        //not parse end with connection type ,just replace
        return file.getPath().replaceAll("\\.(MP4|mp4|ts)$", ".jpg");
    }

    /**
     * 获取视频文件第一帧图片的路径
     * 实际上是将.mp4 改为 .jpg
     *
     * @param file
     * @return
     */
    public static String getVideoFileFirstFrameImg(String file) {
        // TextUtils.isEmpty covers both null and empty input here.
        if (TextUtils.isEmpty(file)) {
            return "";
        }

        //not parse end with connection type ,just replace
        return file.replaceAll("\\.(MP4|mp4|ts)$", ".jpg");
    }


    /**
     * 删除视频文件第一帧图片
     *
     * @param file
     */
    public static void delVideoFileFirstFrameImg(File file) {
        // Deletes the thumbnail only if it exists; the video file itself is not touched.
        File file1 = new File(getVideoFileFirstFrameImg(file));
        if (file1.exists()) {
            file1.delete();
        }
    }


    /**
     * 返回好友所有图片
     */
    public static List<LocalRec> getAllLocalImgById(String contactId) {
        // Filters all screenshots rather than listing by id. Placeholder-dated names and names of
        // other devices are dropped, and the newest-first order is kept.
        List<LocalRec> recLocalList = new ArrayList<LocalRec>();
        List<File> imageList = getLocalImageList();
        for (int i = 0; i < imageList.size(); i++) {
            File file = imageList.get(i);
            LocalRec localRec = getInfo(file, LocalRec.Type.TypeImage);
            // getInfo never returns null here because the image type constant is passed; contactId
            // must be non-null, since equals is called on it.
            if (!localRec.recDate.equals("1970-01-01") && contactId.equals(localRec.getContactId())) {
                recLocalList.add(localRec);
            }
        }
        return recLocalList;
    }

    /**
     * Parses every recording rather than using the id-filtered walk, then keeps those whose parsed
     * contact id equals contactId and whose date is real, still newest first.
     */
    public static List<LocalRec> getAllLocalVedioById(String contactId) {
        ELog.hdl("调用了-------------------");
        List<LocalRec> recLocalList = new ArrayList<LocalRec>();
        List<File> imageList = getLocalRecFile();
        ELog.hdl("imageList=" + imageList);
        for (int i = 0; i < imageList.size(); i++) {
            File file = imageList.get(i);
            LocalRec localRec = getInfo(file, LocalRec.Type.TypeVideo);
            // Same filter as for images: placeholder-dated names are dropped and contactId must be
            // non-null.
            if (!localRec.recDate.equals("1970-01-01") && contactId.equals(localRec.getContactId())) {
                recLocalList.add(localRec);
            }
        }
        ELog.hdl("recLocalList=" + recLocalList);
        return recLocalList;
    }
}
