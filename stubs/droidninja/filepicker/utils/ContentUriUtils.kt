package droidninja.filepicker.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URISyntaxException
import java.util.Locale

/**
 * Stand-in for FilePicker's ContentUriUtils: turns a Uri into a file path. A file Uri, or a bare
 * path, gives its path. A content Uri gives MediaStore's DATA column when the provider has a
 * readable one; otherwise its stream is copied to a file in the cache dir, whose path is returned.
 */
object ContentUriUtils {

    private const val COPY_FOLDER = "content_uri_copies"

    @Throws(URISyntaxException::class)
    fun getFilePath(context: Context, uri: Uri): String? {
        return when (uri.scheme?.lowercase(Locale.ROOT)) {
            null, ContentResolver.SCHEME_FILE ->
                uri.path ?: throw URISyntaxException(uri.toString(), "The uri has no path")
            ContentResolver.SCHEME_CONTENT -> dataColumn(context, uri) ?: copyToCache(context, uri)
            else -> throw URISyntaxException(uri.toString(), "Only file and content uris have a file path")
        }
    }

    /**
     * Null when the provider has no DATA column, or the file it names can't be read.
     */
    private fun dataColumn(context: Context, uri: Uri): String? {
        val path = try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                ?.use { cursor ->
                    val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    if (index >= 0 && cursor.moveToFirst() && !cursor.isNull(index)) cursor.getString(index) else null
                }
        } catch (e: RuntimeException) {
            // Providers that don't know the column throw IllegalArgumentException.
            null
        }
        return path?.takeIf { File(it).canRead() }
    }

    @Throws(URISyntaxException::class)
    private fun copyToCache(context: Context, uri: Uri): String {
        val folder = File(context.cacheDir, COPY_FOLDER).apply { mkdirs() }
        val name = displayName(context, uri) ?: uri.lastPathSegment ?: "content"
        val file = File(folder, System.currentTimeMillis().toString() + "_" + name.replace('/', '_'))
        try {
            val input = context.contentResolver.openInputStream(uri)
                ?: throw URISyntaxException(uri.toString(), "The provider gave no content")
            input.use { source -> FileOutputStream(file).use { source.copyTo(it) } }
        } catch (e: IOException) {
            file.delete()
            throw URISyntaxException(uri.toString(), "The content can't be read: " + e.message)
        }
        return file.absolutePath
    }

    private fun displayName(context: Context, uri: Uri): String? {
        return try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor ->
                    val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (index >= 0 && cursor.moveToFirst() && !cursor.isNull(index)) cursor.getString(index) else null
                }
        } catch (e: RuntimeException) {
            null
        }
    }
}
