/*
 * Turns content and file URIs into readable strings, and checks, writes and reads files on local
 * storage. resolvePath sorts a URI by its document authority or scheme. External-storage document
 * ids are rebuilt into paths, while downloads and media ids become queries answered by
 * getDataColumn. fileCheck is the shared gate for the byte helpers: writeByteArrayToFile lets it
 * create the folder and file first, and readByteFromFile goes on only when both already exist.
 */
package com.mirodex.blelibrary.kt.util

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object FileUtil {
    private val TAG = "FileUtil"

    /**
     * The four is...Document checks compare only the URI authority with a fixed provider
     * authority, so scheme and path play no part.
     */
    fun isExternalStorageDocument(uri: Uri): Boolean
    {
        return "com.android.externalstorage.documents" == uri.authority
    }

    fun isDownloadsDocument(uri: Uri): Boolean
    {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    fun isMediaDocument(uri: Uri): Boolean
    {
        return "com.android.providers.media.documents" == uri.authority
    }

    fun isGooglePhotosUri(uri: Uri): Boolean
    {
        return "com.google.android.apps.photos.content" == uri.authority
    }

    fun resolvePath(context : Context, uri: Uri): String?
    {
        // Document URIs are handled only from API 19 up; on older versions every URI falls through
        // to the scheme checks below.
        val isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // A document id has the form volume:relative path, e.g. primary:DCIM/a.jpg gives
                // type primary and split[1] DCIM/a.jpg, so the result is the external storage
                // directory plus /DCIM/a.jpg.
                val split = docId.split(":").toTypedArray()
                val type = split[0]

                var storageDefinition: String? = null

                return if ("primary".equals(type, ignoreCase = true)) {

                    Environment.getExternalStorageDirectory().path + "/" + split[1]

                } else {

                    System.getenv("EXTERNAL_STORAGE")
                    System.getenv("SECONDARY_STORAGE")
                    System.getenv("EXTERNAL_SDCARD_STORAGE")

                    // A non-primary volume uses the EXTERNAL_STORAGE variable only when primary
                    // storage is removable; otherwise the /storage/<type> folder below is tried.
                    if (Environment.isExternalStorageRemovable()) {
                        storageDefinition = System.getenv("EXTERNAL_STORAGE")
                    }

                    // Fall back to the volume directory named after the document's storage id
                    if (storageDefinition == null) {
                        val directory = File("/storage", type)
                        if (directory.exists()) {
                            storageDefinition = directory.path
                        }
                    }

                    if (storageDefinition != null) {
                        // For id ABCD-1234:Music/x.mp3 with /storage/ABCD-1234 present, this gives
                        // /storage/ABCD-1234/Music/x.mp3; when no folder is found the method
                        // returns null.
                        storageDefinition + "/" + split[1]
                    } else {
                        null
                    }
                }

            } else if (isDownloadsDocument(uri)) {
                val id = DocumentsContract.getDocumentId(uri)
                var path: String? = null
                try {
                    val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id)
                    )
                    path = FileUtil.getDataColumn(context,contentUri, null, null)
                } catch (e: NumberFormatException) {
                    // An id such as msf:42 keeps only the part after the colon and is looked up by
                    // _ID in MediaStore.Downloads, which exists only from API 29; below that, path
                    // stays null.
                    val idParts = arrayOf(id.split(":").toTypedArray()[1])
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        path = getDataColumn(
                            context,MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                            MediaStore.Downloads._ID + "=?", idParts
                        )
                    }
                }

                return path

            } else if (FileUtil.isMediaDocument(uri)) {

                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":").toTypedArray()
                val type = split[0]

                // Media ids name their collection before the colon, e.g. image:17 queries the
                // images table for _ID 17. Any other type leaves contentUri null, which
                // getDataColumn's non-null assertion turns into an exception that its catch logs,
                // so the result is empty.
                var contentUri: Uri? = null
                if ("image" == type) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }

                val name = MediaStore.Images.Media._ID + "=?"
                val selectionArgs = arrayOf(split[1])

                return getDataColumn(context, contentUri, name, selectionArgs)
            }
        }
        else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // For this authority the last path segment is returned as is, without a query.
            if (isGooglePhotosUri(uri)) {
                return uri.lastPathSegment
            }

            return getDataColumn(context, uri, null, null)


        }
        else if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        return null
    }

    /**
     * Queries only the DISPLAY_NAME column and returns the first row's value, so the result is a
     * file name, not a full path. A null cursor, no rows, a null name or any exception all give an
     * empty string; exceptions are logged, not rethrown.
     */
    fun getDataColumn(
        context: Context,
        uri: Uri?,
        selection: String?,
        selectionArgs: Array<String>?
    ): String {
        var cursor: Cursor? = null
        val orientationColumn = arrayOf(MediaStore.Images.ImageColumns.DISPLAY_NAME)

        var readName = ""
        try {
            cursor = context.contentResolver.query(
                uri!!, orientationColumn, selection, selectionArgs,
                null
            )
            if (cursor != null && cursor.moveToFirst()) {
                val name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME))
                readName = name ?: ""
            }
            cursor?.close()
        } catch(e : Exception){
            LogUtil.e(TAG, e.toString())
            cursor?.close()
        }finally {
            cursor?.close()
        }
        return readName
    }

    // Returns 0 when the file is ready, 1 when it has no parent or its folder is missing,
    // 2 when the folder could not be created, 3 when the file is missing and 4 when it could not be created
    @Throws(IOException::class)
    fun fileCheck(file : File, makeDir : Boolean, createFile : Boolean) : Int
    {
        // A file with no parent, such as a bare name, gets code 1, the same as a missing folder.
        if (file.getParent() == null)
            return 1

        val dirObj = File(file.getParent()!!)

        if(!dirObj.exists()) {
            if(!makeDir){
                LogUtil.d(TAG, String.format("Folder %s not exists", dirObj.path))
                return 1
            } else {
                // The mkdirs result is ignored; success is judged by checking existence again.
                dirObj.mkdirs()

                if(!dirObj.exists()) {
                    LogUtil.d(TAG, String.format("Create folder %s failed", dirObj.path))
                    return 2
                }
            }
        }

        if(!file.exists()) {
            if(!createFile){
                LogUtil.d(TAG, String.format("File %s not exists", file.path))
                return 3
            }else {
                // createNewFile may throw IOException, which propagates as declared.
                file.createNewFile()

                if(!file.exists()) {
                    LogUtil.d(TAG, String.format("Create file %s failed", file.path))
                    return 4
                }
            }
        }
        return 0
    }

    @Throws(IOException::class)
    fun writeByteArrayToFile(strPath : String, strFileName : String, data: ByteArray)
    {
        val fileObj = File(strPath, strFileName)

        // When the check returns anything but 0, nothing is written and no error is raised.
        // FileOutputStream truncates an existing file, so data replaces its contents.
        if(fileCheck(fileObj, true, true) == 0){
            val outPutStream = FileOutputStream(fileObj)
            outPutStream.use { it.write(data) }
        }
    }

    @Throws(IOException::class)
    fun readByteFromFile(file: File) : ByteArray?
    {
        if(fileCheck(file, false, false) == 0){
            // Reading never creates anything: a missing folder or file gives null. The buffer is
            // the file length converted to Int.
            val bytesArray = ByteArray(file.length().toInt())

            val inputObj = BufferedInputStream(FileInputStream(file))
            inputObj.use { it.read(bytesArray, 0, bytesArray.size) }

            return bytesArray
        }else{
            return null
        }
    }

}
