/*
 * Supports taking and loading photos: it checks for a camera, builds paths for new media files in
 * a public Pictures subfolder or the app cache, and loads a Bitmap from a Uri, turned upright by
 * its EXIF orientation. loadBitmap resolves the Uri to a file path with getRealPathFromUri and
 * feeds that path to getExifRotation. createTempFilePath empties the cache directory before making
 * each temp file, so only the newest one remains. Most failures give null or zero rather than an
 * exception.
 */
package com.selderio.fiba3x3.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

  public static boolean hasCameraFeature(Context context) {
    PackageManager packageManager = context.getPackageManager();
    return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
  }

  @NonNull
  public static Uri pathToUri(String absolutePath) {
    return Uri.fromFile(new File(absolutePath));
  }

  /**
   * @param mediaType 1 for an image file, 2 for a video file
   * @return full path to a file that may be created using that path
   */
  public static String createMediaFilePath(final int mediaType) {
    // Stays null if storage is not mounted, the folder cannot be created, or mediaType is neither
    // 1 nor 2.
    String path = null;
    String dirPath = getPicturesDirectory();
    if (!TextUtils.isEmpty(dirPath)) {
      // The timestamp has one-second resolution, so two calls within the same second return the
      // same path.
      String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
      if (mediaType == 1) {
        path = dirPath + File.separator + "IMG_" + timeStamp + ".jpg";
      } else if (mediaType == 2) {
        path = dirPath + File.separator + "VID_" + timeStamp + ".mp4";
      }
    }
    return path;
  }

  /**
   * @param context context is used to delete already created files
   * @return full path to a file that may be created using that path
   */
  public static String createTempFilePath(final Context context) {
    String path = null;

    try {
      File cacheDir = context.getCacheDir();
      // Deletes everything in the cache directory first, including subfolders and earlier temp
      // files, so a path returned before no longer exists.
      deleteChildren(cacheDir);

      // createTempFile adds a random part and, because the suffix is null, the .tmp ending; an
      // IOException leaves path null.
      File tempFile = File.createTempFile("file", null, cacheDir);
      path = tempFile.getPath();
    } catch (IOException ignored) {
    }

    return path;
  }

  @Nullable
  public static Bitmap loadBitmap(Context context, Uri photoUri) {
    try {
      // Decodes the full image; an unreadable Uri throws FileNotFoundException or IOException, and
      // both lead to a null return below.
      Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), photoUri);

      String realPhotoPath = getRealPathFromUri(context, photoUri);
      // The rotation is 0, 90, 180 or 270 degrees, and 0 skips the rotated copy.
      int rotation = getExifRotation(realPhotoPath);
      if (rotation != 0) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return the same object when nothing changes, so the source is recycled
        // only when a new bitmap was made; recycling the returned bitmap would make it unusable.
        if (bitmap != rotatedBitmap) {
          bitmap.recycle();
        }

        bitmap = rotatedBitmap;
      }
      return bitmap;
    } catch (FileNotFoundException ignored) {
    } catch (IOException ignored) {
    }

    return null;
  }

  /**
   * Resolves a Uri to a file path through the MediaStore DATA column. A document Uri is split at
   * the colon and its second part is used as the image _id (id image:42 queries _id 42), a content
   * Uri is queried directly, and a file Uri returns its own path. Any exception, or a cursor left
   * null, yields null; the cursor is closed in finally.
   */
  private static final String getRealPathFromUri(final Context context, final Uri uri) {
    Cursor cursor = null;
    String realPath = null;
    try {
      final String column = MediaStore.Images.ImageColumns.DATA;
      final String[] projection = {column};
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
              && DocumentsContract.isDocumentUri(context, uri) ) {
        String docId = DocumentsContract.getDocumentId(uri);
        String[] split = docId.split(":");
        // A document id with no colon makes split[1] throw, which the catch below turns into null.
        String id = split[1];
        cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                "_id=?", new String[]{id}, null);
      } else if ("content".equalsIgnoreCase(uri.getScheme())) {
        cursor = context.getContentResolver().query(uri, projection, null, null, null);
      } else if ("file".equalsIgnoreCase(uri.getScheme())) {
        return uri.getPath();
      }
      // Also reached for other schemes, where no cursor was made.
      if (cursor == null) {
        return realPath;
      }
      final int index = cursor.getColumnIndexOrThrow(column);
      // An empty result makes getString throw, which the catch turns into null.
      cursor.moveToFirst();
      realPath = cursor.getString(index);
    } catch (final Exception ignore) {
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return realPath;
  }

  /**
   * Deletes a file, or empties a directory first and then deletes it, because File.delete fails on
   * a non-empty directory; delete results are not checked.
   */
  private static void deleteRecursively(File fileOrDirectory) {
    if (fileOrDirectory.isFile()) {
      fileOrDirectory.delete();
    } else {
      deleteChildren(fileOrDirectory);
      fileOrDirectory.delete();
    }
  }

  /**
   * Returns at once for null or when listFiles gives null, as it does for a plain file or an I/O
   * error.
   */
  private static void deleteChildren(File fileOrDirectory) {
    if (fileOrDirectory == null
            || fileOrDirectory.listFiles() == null) {
      return;
    }

    for (File child : fileOrDirectory.listFiles()) {
      deleteRecursively(child);
    }
  }

  /**
   * Returns the 3x3 Planet folder under public Pictures, creating it if needed, or null when
   * storage is not mounted or creation fails.
   */
  private static String getPicturesDirectory() {
    String dirPath = null;

    if (isExternalStorageMounted()) {
      File appDir = new File(Environment.getExternalStoragePublicDirectory(
              Environment.DIRECTORY_PICTURES), "3x3 Planet");
      if (appDir.exists() || appDir.mkdirs()) {
        dirPath = appDir.getPath();
      }
    }

    return dirPath;
  }

  private static boolean isExternalStorageMounted() {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }


  /**
   * Reads the EXIF orientation tag, defaulting to normal, and gives 0 when the file cannot be
   * read.
   */
  private static int getExifRotation(String imgPath) {
    int degree = 0;
    try {
      ExifInterface exif = new ExifInterface(imgPath);
      int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
          ExifInterface.ORIENTATION_NORMAL);
      degree = exifOrientationToDegrees(orientation);
    } catch (IllegalArgumentException ignored) {
    } catch (IOException ignored) {
    }

    return degree;
  }

  /**
   * Only the three plain rotations map to degrees; mirrored and unknown orientations give 0, so
   * flips are not applied.
   */
  private static int exifOrientationToDegrees(int exifOrientation) {
    switch (exifOrientation) {
      case ExifInterface.ORIENTATION_ROTATE_90:
        return 90;
      case ExifInterface.ORIENTATION_ROTATE_180:
        return 180;
      case ExifInterface.ORIENTATION_ROTATE_270:
        return 270;
      default:
        return 0;
    }
  }
}
